/*
 * Serves a forum's thread lists to the view layer as lazily loaded properties. Each getter builds
 * a PelveVioThreadCondition from the paging condition, adds its own filter, ordering or page size,
 * asks the thread logic service for a page or list, and keeps the result in a field. Because the
 * bean is prototype-scoped, each instance holds its own results, so repeated reads within one
 * instance hit the service only once per list. Request parameters "pid", "aid", "searchValue" and
 * "searchType" select the plate, label and search. Several getters differ only in page size, so
 * lists of different lengths can appear together.
 */
package pelvevio.thread;

import java.util.List;

import luna.core.bizz.basicdata.user.ILunaUserLogicBase;
import luna.core.bizz.basicdata.user.LunaUserBase;
import luna.core.bizz.basicdata.user.password.ISafePasswordChecker;
import luna.core.bizz.basicdata.user.runtime.RuntimeUserService;
import luna.data.condition.page.LunaPage;
import luna.util.StrUtil;

import pelvevio.common.WebBeanSnsUserSupport;
import pelvevio.label.associated.IPelveVioAssociatedLogic;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * 社区信息列表控制层
 *
 */
@Scope("prototype")
@Controller("pelveVioThreadListBean")
public class PelveVioThreadListBean
       extends
       WebBeanSnsUserSupport<PelveVioThread, IPelveVioThreadLogic, PelveVioThreadCondition, LunaUserBase, ILunaUserLogicBase<LunaUserBase>>
{

    /**
     * 板块id
     */
    public static final String   CAFF_SNS_PLATE_ID = "pid";

    /**
     * 标签id
     */
    public static final String   CAFF_SNS_LABEL_ID = "aid";

    /**
     * Request parameter holding the text to search for; a search runs only when it has text.
     */
    public static final String   SEARCH_VALUE      = "searchValue";

    /**
     * Request parameter choosing the search: "username" searches by author name, and anything else
     * searches by title.
     */
    public static final String   SEARCH_TYPE       = "searchType";

    /**
     * 搜索结果
     */
    private List<PelveVioThread>  _searchThreads;

    /**
     * 置顶帖子
     */
    private LunaPage<PelveVioThread>        _topThreads;

    /**
     * 分组里面的帖子
     */
    private LunaPage<PelveVioThread>        _threadsGroup;

    /**
     * 用户所有精华帖子
     */
    private LunaPage<PelveVioThread>        _userEliteThreads;

    /**
     * 最新发布帖子
     */
    private LunaPage<PelveVioThread>        _newThreads;

    /**
     * 最新回复帖子
     */
    private LunaPage<PelveVioThread>        _newThreadsPost;

    /**
     * 精华帖子
     */
    private LunaPage<PelveVioThread>        _eliteThreads;

    /**
     * Backs getEliteThreads4Home only.
     */
    private LunaPage<PelveVioThread>        _eliteThreads4Home;

    /**
     * Backs getEliteThreads6Count only.
     */
    private LunaPage<PelveVioThread>        _eliteThreads6Count;

    /**
     * 根据标签筛选帖子
     */
    private LunaPage<PelveVioThread>        _labelThreads;

    /**
     * 发帖排行榜
     */
    private List<PelveVioThread>            _userMakeThreadRank;

    /**
     * Backs getNewThreads4Count only.
     */
    private LunaPage<PelveVioThread> _newThreads4Count;

    /**
     * The 3, 5 and 6 variants each have their own cache field, so a page showing several lengths
     * gets separately sized queries.
     */
    private LunaPage<PelveVioThread> _newThreads3Count;

    private LunaPage<PelveVioThread> _newThreads5Count;

    private LunaPage<PelveVioThread> _newThreads6Count;

    /**
     * Page size used only by getThreads4BBSHome.
     */
    private Integer _countInPage = 15;

    /**
     * Backs getThreads4BBSHome only.
     */
    private LunaPage<PelveVioThread> _threads4BBSHome;

    /**
     * 搜索结果
     * 
     * @return 搜索结果
     */
    public List<PelveVioThread> getSearchThreads()
    {

        // Both parameters are read on every call, though they matter only until a result has been
        // cached.
        String value = this.getParam(SEARCH_VALUE);
        String type = this.getParam(SEARCH_TYPE);

        // A missing or blank search value skips the query and leaves the field null, so
        // getSearchThreasCount reports 0 and a later call checks again.
        if (this._searchThreads == null && StrUtil.hasText(value))
        {
            // Any type other than "username", including a missing one, falls through to the title
            // search.
            if ("username".equals(type))
            {
                this._searchThreads = this.getLogicService().getSearchByName(value);
            }
            else
            {
                this._searchThreads = this.getLogicService().getSearchByTitle(value);
            }
        }

        return this._searchThreads;
    }

    /**
     * 置顶帖子
     * 
     * @return 置顶帖子
     */
    public LunaPage<PelveVioThread> getTopThreads()
    {
        if (this._topThreads == null)
        {
            // The plate id comes from the "pid" parameter, so the top list is per plate.
            Long id = this.getRequestEnv().getParamLong(CAFF_SNS_PLATE_ID);
            PelveVioThreadCondition condition = this
                    .getPagingCondition(new PelveVioThreadCondition());
            condition.eqPlateId(id);
            // Only the two top thread types pass this filter, and the most recently updated thread
            // comes first.
            condition.gtEliteThreads(PelveVioThreadType.TOP_POSTS.getValue(),
                    PelveVioThreadType.TOP_ELITE_POSTS.getValue());
            condition.orderByDesc("lastUpdateLong");
            this._topThreads = this.getLogicService().getPageFromCache(condition);
        }

        return this._topThreads;
    }

    /**
     * 是否有置顶帖子
     * 
     * @return true：有
     */
    public boolean isHasTopThread()
    {
        // Calling this loads and caches the top list if no earlier getter has done so.
        if (this.getTopThreads().getTotalCount() > 0)
        {
            return true;
        }

        return false;
    }

    /**
     * 分组里面的帖子
     * 
     * @return 分组里面的帖子
     */
    public LunaPage<PelveVioThread> getThreadsGroup()
    {
        if (this._threadsGroup == null)
        {
            // Uses the same "pid" plate as getTopThreads, but the filter is chosen by
            // queryThreads.
            Long id = this.getRequestEnv().getParamLong(CAFF_SNS_PLATE_ID);
            PelveVioThreadCondition condition = this
                    .getPagingCondition(new PelveVioThreadCondition());
            condition.queryThreads(id);
            // Paging is switched off on this condition, unlike the other lists in this bean.
            condition.setHasPaging(false);
            this._threadsGroup = this.getLogicService().getPageFromCache(condition);
        }
        return this._threadsGroup;
    }

    /**
     * 获取当前用户所以精华帖子
     *
     * @return 用户所有精华帖子
     */
    public LunaPage<PelveVioThread> getUserEliteThread()
    {
        // Without a logged-in user no query runs and null is returned; the check is repeated on
        // each call.
        if (this._userEliteThreads == null && getLoginUser() != null)
        {
            PelveVioThreadCondition condition= getPagingCondition(new PelveVioThreadCondition());
            condition.eqUserId(this.getLoginUser().getId());
            // Both elite and top-elite types count, so a thread that is pinned and elite appears
            // here too.
            condition.gtEliteThreads(PelveVioThreadType.ELITE_POSTS.getValue(), PelveVioThreadType.TOP_ELITE_POSTS.getValue());
            this._userEliteThreads = this.getLogicService().getPageFromCache(condition);
        }
        return this._userEliteThreads;
    }

    /**
     * 当前用户能正常显示的精华论坛数
     */
    public int getUseEliteThreadsCount()
    {
        // The second call returns the cached page, so only one query runs; with no logged-in user
        // the result is 0.
        if (this.getUserEliteThread() != null)
        {
            return this.getUserEliteThread().getTotalCount();
        }
        return 0;
    }

    public int getSearchThreasCount()
    {
        List<PelveVioThread> searchThreads = getSearchThreads();
        // A null search result counts as 0; it comes from an empty search value or from a name
        // search that matches no user.
        return searchThreads == null ? 0 : searchThreads.size();
    }

    /**
     * 获取精华帖子
     *
     * @return 精华帖子
     */
    public LunaPage<PelveVioThread> getEliteThreads()
    {
        if (this._eliteThreads == null)
        {
            PelveVioThreadCondition condition = this
                    .getPagingCondition(new PelveVioThreadCondition());
            // Unlike getTopThreads, no plate filter is applied, so elite threads of all plates are
            // listed.
            condition.gtEliteThreads(PelveVioThreadType.ELITE_POSTS.getValue(),
                    PelveVioThreadType.TOP_ELITE_POSTS.getValue());
            condition.orderByDesc("lastUpdateLong");
            this._eliteThreads = this.getLogicService().getPageFromCache(condition);
        }
        return this._eliteThreads;
    }

    /**
     * 获取精华帖子
     *
     * @return 精华帖子
     */
    public LunaPage<PelveVioThread> getEliteThreads4Home()
    {
        if (this._eliteThreads4Home == null)
        {
            PelveVioThreadCondition condition = this
                    .getPagingCondition(new PelveVioThreadCondition());
            condition.gtEliteThreads(PelveVioThreadType.ELITE_POSTS.getValue(), PelveVioThreadType.TOP_ELITE_POSTS.getValue());
            condition.orderByDesc("lastUpdateLong");
            // Five items for the home page. This list is cached apart from getEliteThreads, whose
            // page size comes from getPagingCondition alone.
            condition.setCountInPage(5);
            this._eliteThreads4Home = this.getLogicService().getPageFromCache(condition);
        }
        return this._eliteThreads4Home;
    }


    public LunaPage<PelveVioThread> getEliteThreads6Count()
    {
        // Uses its own field, so its page size does not depend on getEliteThreads4Home.
        if (this._eliteThreads6Count == null)
        {
            PelveVioThreadCondition condition = this
                    .getPagingCondition(new PelveVioThreadCondition());
            condition.gtEliteThreads(PelveVioThreadType.ELITE_POSTS.getValue(), PelveVioThreadType.TOP_ELITE_POSTS.getValue());
            condition.orderByDesc("lastUpdateLong");
            // Six items per page, otherwise the same query as getEliteThreads4Home.
            condition.setCountInPage(6);
            this._eliteThreads6Count = this.getLogicService().getPageFromCache(condition);
        }
        return this._eliteThreads6Count;
    }

    /**
     * 获取最新帖子
     *
     * @return 最新帖子
     */
    public LunaPage<PelveVioThread> getNewThreads()
    {
        if (this._newThreads == null)
        {
            PelveVioThreadCondition condition = this
                    .getPagingCondition(new PelveVioThreadCondition());
            // Newest created threads come first, and the page size is left to getPagingCondition.
            condition.orderByDescCreatedDate();
            this._newThreads = this.getLogicService().getPageFromCache(condition);
        }
        return this._newThreads;
    }

    /**
     * 获取最新帖子
     *
     * @return 最新帖子
     */
    public LunaPage<PelveVioThread> getNewThreads3Count()
    {
        // Uses its own field, so its page size does not depend on the other variants.
        if (this._newThreads3Count == null)
        {
            // Asks for the three newest threads; the getters for 4, 5 and 6 follow the same
            // pattern.
            _newThreads3Count = getNewThreadBase(3);
        }
        return this._newThreads3Count;
    }


    public LunaPage<PelveVioThread> getNewThreads4Count()
    {
        if (this._newThreads4Count == null)
        {
            _newThreads4Count = getNewThreadBase(4);
        }
        return this._newThreads4Count;
    }

    public LunaPage<PelveVioThread> getNewThreads5Count()
    {
        if (this._newThreads5Count == null)
        {
            _newThreads5Count = getNewThreadBase(5);
        }
        return this._newThreads5Count;
    }

    public LunaPage<PelveVioThread> getNewThreads6Count()
    {
        if (this._newThreads6Count == null)
        {
            _newThreads6Count = getNewThreadBase(6);
        }
        return this._newThreads6Count;
    }

    /**
     * Shared query for the sized newest-thread getters: creation date descending, with the page
     * size set to threadCount, so 4 yields the four most recently created threads. The caller
     * stores the result; this method does no caching itself.
     */
    private LunaPage<PelveVioThread> getNewThreadBase(int threadCount)
    {
        PelveVioThreadCondition condition = this
                .getPagingCondition(new PelveVioThreadCondition());
        condition.orderByDescCreatedDate();
        condition.setCountInPage(threadCount);
        LunaPage<PelveVioThread> newThreads = this.getLogicService().getPageFromCache(condition);
        return newThreads;
    }

    /**
     * 获取最新帖子
     *
     * @return 最新帖子
     */
    public LunaPage<PelveVioThread> getNewThreadsPost()
    {
        if (this._newThreadsPost == null)
        {
            PelveVioThreadCondition condition = this
                    .getPagingCondition(new PelveVioThreadCondition());
            // Filtered with gtPostCount(0) and ordered by last update, so this list follows recent
            // activity rather than creation date.
            condition.gtPostCount(0);
            condition.orderByDesc("lastUpdateLong");
            this._newThreadsPost = this.getLogicService().getPageFromCache(condition);
        }
        return this._newThreadsPost;
    }

    /**
     * 得到标签的所有帖子
     */
    public LunaPage<PelveVioThread> getLabelThreads()
    {
        if (this._labelThreads == null)
        {
            // The label id comes from the "aid" request parameter.
            Long id = this.getRequestEnv().getParamLong(CAFF_SNS_LABEL_ID);
            IPelveVioAssociatedLogic associatedLogic = this.getLogicFacade().getService(
                    IPelveVioAssociatedLogic.class);
            // The label logic maps the label to the ids of its threads, and the thread page is
            // then loaded by those ids in one query.
            List<Long> list = associatedLogic.getThreadIds(id);

            // When the label has no threads, no query runs and the field stays null, so callers
            // get null and the lookup is repeated on the next call.
            if(list.size() > 0)
            {
                PelveVioThreadCondition condition = this
                        .getPagingCondition(new PelveVioThreadCondition());
                condition.inId(list);
                this._labelThreads = this.getLogicService().getPageFromCache(condition);
            }

        }
        return this._labelThreads;
    }

    public List<PelveVioThread> getUserMakeThreadRank()
    {
        if (this._userMakeThreadRank == null)
        {
            PelveVioThreadCondition condition = this
                    .getPagingCondition(new PelveVioThreadCondition());
            condition.userMakeThreadRank(8);
            // getItems gives a plain list, not a page, so no total count is available; HQL has no
            // limit, so the first countInPage posters are kept here.
            List<PelveVioThread> items = this.getLogicService().getItems(condition);
            // Math.min keeps subList in range: with countInPage 15 and 20 rows the first 15 are
            // kept, and with 4 rows all 4 are kept.
            this._userMakeThreadRank = items.subList(0, Math.min(items.size(), condition.getCountInPage()));
        }
        return this._userMakeThreadRank;
    }

    @SuppressWarnings ({ "rawtypes", "unchecked" })
    @Override
    public ILunaUserLogicBase getUserLogic()
    {
        // Users come from the runtime user logic; the raw return type is why the rawtypes and
        // unchecked warnings are suppressed.
        return RuntimeUserService.getRuntimeUserLogic();
    }

    @Override
    protected ISafePasswordChecker getSafePasswordChecker()
    {
        return null;
    }

    public LunaPage<PelveVioThread> getThreads4BBSHome()
    {
        if (this._threads4BBSHome == null)
        {
            PelveVioThreadCondition condition = this
                    .getPagingCondition(new PelveVioThreadCondition());
            // The page size is fixed at _countInPage, which is 15, on top of the paging condition.
            condition.setCountInPage(this._countInPage);
            condition.queryAll();
            this._threads4BBSHome = this.getLogicService().getPageFromCache(condition);
        }
        return this._threads4BBSHome;
    }

}
