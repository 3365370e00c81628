/*
 * Implements thread business logic on top of a cached, user-aware base. It loads threads and
 * attaches each one's first post and plate through the thread's wrapper, and it creates and
 * deletes threads while keeping the plate's thread count, reply count and cache in step. It also
 * records views and type changes, searches by title or author name, and regenerates static pages.
 * Thread creation is ordered so that each record gets the id of the one saved before it. Loading
 * paths, including getPageFromCache and postHandleEntity, fill wrappers in batches: one query for
 * all posts of a list and one for all plates.
 */
package pelvevio.thread;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import luna.core.bizz.sys.sitestatic.ILunaSiteStaticLogic;
import luna.data.IEntity;
import luna.data.condition.ConditionHibernateAbstract;
import luna.data.condition.page.LunaPage;
import luna.util.ArrayUtil;

import cylavan.core.user.ICylaVanUserLogic;
import cylavan.core.user.CylaVanUser;
import cylavan.core.user.CylaVanUserCondition;
import cylavan.core.user.cache.LogicCacheUserBeseAbstract;

import pelvevio.label.associated.IPelveVioAssociatedLogic;
import pelvevio.plate.IPelveVioPlateLogic;
import pelvevio.plate.PelveVioPlate;
import pelvevio.plate.PelveVioPlateCondition;
import pelvevio.post.IPelveVioPostLogic;
import pelvevio.post.PelveVioPost;
import pelvevio.post.PelveVioPostCondition;
import pelvevio.recommend.IPelveVioRecommendLogic;
import pelvevio.util.SnsConst;

import org.springframework.stereotype.Service;

/**
 * 社区帖子表逻辑层实现
 * 
 */
@Service ("iPelveVioThreadLogic")
public class PelveVioThreadLogic
       extends
       LogicCacheUserBeseAbstract<PelveVioThread>
       implements
       IPelveVioThreadLogic
{

    /**
     * 获取某个板块的所有信息
     */
    @Override
    public List<PelveVioThread> getSnsThreads(Long id)
    {
        PelveVioThreadCondition cd = new PelveVioThreadCondition();
        cd.eqPlateId(id);
        cd.orderByDescCreatedDate();

        // All threads of the plate are loaded newest first, and then their posts and plates are
        // attached.
        List<PelveVioThread> snsThreads = this.getItems(cd);
        this.fillSnsPost(snsThreads);
        this.fillSnsPlate(snsThreads);
        return snsThreads;
    }

    /**
     * 填充关联下文
     * 
     * @param snsThreads
     *        帖子
     */
    private void fillSnsPost(List<PelveVioThread> snsThreads)
    {
        if (snsThreads == null || snsThreads.isEmpty())
        {
            return;
        }

        // Threads are keyed by their post id, so one inId query fetches every first post and each
        // result is matched back to its thread.
        Map<Long, PelveVioThread> map = ArrayUtil.toMap("_pelveVioPostId",
                snsThreads);

        IPelveVioPostLogic postLogic = this.getService(IPelveVioPostLogic.class);
        PelveVioPostCondition postCondition = new PelveVioPostCondition();
        postCondition.inId(ArrayUtil.toList(map.keySet()));
        List<PelveVioPost> posts = postLogic.getItems(postCondition);
        for (PelveVioPost p : posts)
        {
            PelveVioThreadWrapper wrapper = (PelveVioThreadWrapper) map.get(p.getId())
                    .getEntityWrapper();
            wrapper.setPelveVioPost(p);
        }
    }

    /**
     * 填充关联板块
     * 
     * @param snsThreads
     *        帖子
     */
    private void fillSnsPlate(List<PelveVioThread> snsThreads)
    {
        if (snsThreads == null || snsThreads.isEmpty())
        {
            return;
        }

        // Many threads share a plate, so the map groups threads by plate id and a single query
        // fetches the distinct plates.
        Map<Long, List<PelveVioThread>> map = ArrayUtil.toMap1ToMany(
                "_pelveVioPlateId", snsThreads);
        IPelveVioPlateLogic plateLogic = this.getService(IPelveVioPlateLogic.class);
        PelveVioPlateCondition plateCondition = new PelveVioPlateCondition();
        plateCondition.inIds(map.keySet());
        List<PelveVioPlate> plates = plateLogic.getItems(plateCondition);
        for (PelveVioPlate p : plates)
        {
        	List<PelveVioThread> pelveVioThreads = map.get(p.getPelveVioPlateId());
        	// Every thread in the plate's group receives the same plate object.
        	for (PelveVioThread pelveVioThread : pelveVioThreads) {
        		PelveVioThreadWrapper wrapper = (PelveVioThreadWrapper) pelveVioThread
        				.getEntityWrapper();
        		wrapper.setPelveVioPlate(p);
			}
        }
    }

    /**
     * 在板块中发布新帖子
     */
    @Override
    public Long addPelveVioThread(Long pId, PelveVioThread snsThread, String message, Long userId, Date time)
    {
        // The first post carries the message, while the thread holds the title, owner and
        // counters.
        PelveVioPost post = new PelveVioPost();
        post.setUserId(userId);
        post.setMessage(message);
        post.setCreatedDate(time);
        post.setLastUpdate(time);

        snsThread.setPelveVioPlateId(pId);
        snsThread.setLastUpdate(time);
        // The thread is first saved with post id 0, because the post can be saved only after the
        // thread has an id.
        snsThread.setPelveVioPostId(new Long(0));
        snsThread.setUserId(userId);
        snsThread.setLastUpdateUserId(userId);
        snsThread.setLatereplayUserId(userId);

        // Adds one thread and no replies to the plate's counts in memory; saveNewThread persists
        // the change.
        PelveVioPlate pelveVioPlate = this.addPlateThreadCount(pId, 1, 0);

        return this.saveNewThread(post, snsThread, pelveVioPlate);
    }

    /**
     * 保存新帖子及其首条内容，并更新板块的最新帖子
     */
    private Long saveNewThread(PelveVioPost post, PelveVioThread snsThread,
                             PelveVioPlate pelveVioPlate)
    {
        // The thread is saved first so that it has an id the post can point to.
        this.saveEntity(snsThread);
        post.setPelveVioThreadId(snsThread.getPelveVioThreadId());

        IPelveVioPostLogic postLogic = this.getLogicFacade().getService(IPelveVioPostLogic.class);
        postLogic.saveEntity(post);

        // The second save records the post id now that the post has one; without it the thread
        // would keep post id 0.
        snsThread.setPelveVioPostId(post.getPelveVioPostId());
        this.saveEntity(snsThread);

        // The new thread becomes the plate's latest reply.
        pelveVioPlate.setLatestReplyId(snsThread.getPelveVioThreadId());

        IPelveVioPlateLogic snsPlateLogic = this.getLogicFacade().getService(
                IPelveVioPlateLogic.class);
        snsPlateLogic.saveEntityTX(pelveVioPlate);
        // The plate cache is reset after saving so that readers see the new counts.
        snsPlateLogic.resetCache(pelveVioPlate.getPelveVioPlateId());

        return snsThread.getPelveVioThreadId();
    }

    /**
     * 调整板块的帖子数和回复数
     * 
     * @param plateId
     * @param threadOffset
     *        增量
     * @param postOffset
     *        增量
     * @return 板块
     */
    private PelveVioPlate addPlateThreadCount(Long plateId, int threadOffset, int postOffset)
    {
        // Changes only the loaded plate object, so callers must save it and reset its cache. For
        // example, a plate with 10 threads and 40 replies, given -1 and -7, ends with 9 threads
        // and 33 replies.
        IPelveVioPlateLogic snsPlateLogic = this.getLogicFacade().getService(
                IPelveVioPlateLogic.class);
        PelveVioPlate snsPlate = snsPlateLogic.getEntity(plateId);
        snsPlate.setThreadCount(snsPlate.getThreadCount() + threadOffset);
        snsPlate.setReplyCount(snsPlate.getReplyCount() + postOffset);
        return snsPlate;
    }

    /**
     * 删除帖子及其关联信息
     */
    @Override
    public void removeSnsThread(Long tid)
    {
    	PelveVioThread snsThread = this.getEntity(tid);
    	// A missing thread is ignored, so repeated removal calls do nothing.
    	if (snsThread == null)
    	{
    		return;
    	}
        
        // 删除标签关联信息
        IPelveVioAssociatedLogic associatedLogic = this.getLogicFacade().getService(
                IPelveVioAssociatedLogic.class);
        associatedLogic.removeAssociatedByThreadId(tid);

        // 删除回复信息
        IPelveVioPostLogic postLogic = this.getLogicFacade().getService(IPelveVioPostLogic.class);
        postLogic.removeListPost(tid);

        // 删除推荐星标的信息
        IPelveVioRecommendLogic recommendLogic = this.getLogicFacade().getService(
                IPelveVioRecommendLogic.class);
        recommendLogic.removeThreadId(tid);

        // The post count is read before the thread is removed: a thread with 7 posts lowers the
        // plate's reply count by 7 and its thread count by 1.
        PelveVioPlate pelveVioPlate = this.addPlateThreadCount(snsThread.getPelveVioPlateId(), -1,
                -1 * snsThread.getPostCount());
        IPelveVioPlateLogic snsPlateLogic = this.getLogicFacade().getService(
                IPelveVioPlateLogic.class);
        snsPlateLogic.saveEntityTX(pelveVioPlate);
        snsPlateLogic.resetCache(pelveVioPlate.getPelveVioPlateId());

        // The thread row is removed last, after labels, posts, recommendations and plate counts.
        this.removeEntityTX(tid);
    }

    /**
     * 更新帖子内容
     */
    @Override
    public void updatePelveVioThread(Long tid, String title, String param, Date time)
    {
        PelveVioThread snsThread = this.getEntity(tid);
        IPelveVioPostLogic postLogic = this.getLogicFacade().getService(IPelveVioPostLogic.class);
        // The message lives on the first post, so that post is updated and saved before the
        // thread's title.
        PelveVioPost snsPost = postLogic.getEntity(snsThread.getPelveVioPostId());
        snsPost.setMessage(param);
        snsPost.setLastUpdate(time);
        postLogic.saveEntityTX(snsPost);
        snsThread.setTitle(title);
        this.saveEntityTX(snsThread);
    }

    /**
     * 调整帖子类型
     */
    @Override
    public void updateThreadType(Long id, int type, Date time)
    {
        PelveVioThread snsThread = this.getEntity(id);
        // The type is added to the current value, not assigned: a thread at 1 given 2 ends at 3,
        // and a negative type lowers the value.
        snsThread.setThreadType(snsThread.getThreadType() + type);
        // A null time leaves the last update unchanged.
        if (time != null)
        {
            snsThread.setLastUpdate(time);
        }
        this.saveEntityTX(snsThread);
    }

    /**
     * 是否精华帖子
     */
    @Override
    public boolean isEliteThreadType(PelveVioThread snsThread)
    {
        // The top-elite type counts as elite, so both isEliteThreadType and isTopThreadType are
        // true for it.
        if (snsThread.getThreadType() == PelveVioThreadType.ELITE_POSTS.getValue()
                || snsThread.getThreadType() == PelveVioThreadType.TOP_ELITE_POSTS.getValue())
        {
            return true;
        }
        return false;
    }

    /**
     * 是否置顶帖子
     */
    @Override
    public boolean isTopThreadType(PelveVioThread snsThread)
    {
        if (snsThread.getThreadType() == PelveVioThreadType.TOP_POSTS.getValue()
                || snsThread.getThreadType() == PelveVioThreadType.TOP_ELITE_POSTS.getValue())
        {
            return true;
        }
        return false;
    }

    /**
     * 获取用户发布的帖子
     */
    @Override
    public List<PelveVioThread> getUserThreads(Long uid)
    {
        PelveVioThreadCondition condition = new PelveVioThreadCondition();
        condition.eqUserId(uid);
        condition.orderByDescCreatedDate();
        // Only first posts are attached here; plates are not filled by this method.
        List<PelveVioThread> snsThreads = this.getItems(condition);
        this.fillSnsPost(snsThreads);
        return snsThreads;
    }

    @Override
    public boolean isLoginUserRead(Long tid, Long uid)
    {
        Long userId = this.getEntity(tid).getUserId();
        // The == check covers two nulls and the same instance, and equals covers equal values held
        // in different Long objects.
        if (uid == userId || (uid != null && uid.equals(userId)))
        {
            return true;
        }
        return false;
    }

    @Override
    public List<PelveVioThread> getUserNoReadThreads(Long id)
    {
        PelveVioThreadCondition condition = new PelveVioThreadCondition();
        condition.eqUserId(id);
        // The list is limited by notInNoRead with zero.
        condition.notInNoRead(SnsConst.INTEGER_ZERO);
        return this.getItems(condition);
    }

    @Override
    public <CD extends ConditionHibernateAbstract<PelveVioThread>> LunaPage<PelveVioThread> getPageFromCache(
            CD cd)
    {
        LunaPage<PelveVioThread> page = super.getPageFromCache(cd);
        // Posts and plates are attached to the page items after the base class returns the page.
        this.fillSnsPost(page.getItems());
        this.fillSnsPlate(page.getItems());

        return page;
    }

    /**
     * 增加浏览数，作者本人浏览时清空未读数
     */
    @Override
    public void updateThread(Long tid, Long uid)
    {
        PelveVioThread snsThread = this.getEntity(tid);
        if (snsThread == null)
        {
            return;
        }
        Long userId = snsThread.getUserId();
        // A view by the author clears the unread count, and every view, the author's included,
        // adds one to the view count.
        if (userId.equals(uid) || userId==uid)
        {
            snsThread.setNoReadCount(SnsConst.INTEGER_ZERO);
        }
        int viewCount = snsThread.getViewCount();
        snsThread.setViewCount(viewCount + 1);
        this.saveEntityTX(snsThread);
        // The cache entry is reset so the next read sees the new counts.
        this.resetCache(snsThread.getId());
    }

    /**
     * 根据用户在指定时间之后的发帖数判断是否需要验证码
     */
    @Override
    public boolean isThreadNeedVcode(Long userId, Date time)
    {
        PelveVioThreadCondition condition = new PelveVioThreadCondition();
        condition.eqUserId(userId);
        condition.gtEqCreatedDate(time);
        List<PelveVioThread> threads = this.getItems(condition);
        // Counts the user's threads matched by gtEqCreatedDate(time): a count of 5 returns true
        // and a count of 6 returns false.
        if (threads.size() <= 5)
        {
            return true;
        }
        return false;
    }

    @Override
    public List<PelveVioThread> getSearchByName(String value)
    {
        ICylaVanUserLogic userLogic = this.getLogicFacade().getService(ICylaVanUserLogic.class);

        CylaVanUserCondition condition = new CylaVanUserCondition();
        // Users are matched by likeName, and then their threads are loaded by user id.
        condition.likeName(value);
        List<CylaVanUser> users = userLogic.getItems(condition);

        return this.fillThreads(users);
    }

    /**
     * 获取指定用户发布的帖子，无用户时返回null
     */
    private List<PelveVioThread> fillThreads(List<CylaVanUser> users)
    {
        // When no user matches, null is returned rather than an empty list; the list bean's
        // getSearchThreasCount treats null as 0.
        if (users != null && !users.isEmpty())
        {
            List<Long> userIds = new ArrayList<Long>();
            for (CylaVanUser cylaVanUser : users)
            {
                userIds.add(cylaVanUser.getId());
            }
            PelveVioThreadCondition condition = new PelveVioThreadCondition();
            condition.inUserId(userIds);
            return this.getItems(condition);
        }
        return null;
    }

    @Override
    public List<PelveVioThread> getSearchByTitle(String value)
    {
        PelveVioThreadCondition condition = new PelveVioThreadCondition();
        condition.likeTitle(value);
        // Threads are matched by likeTitle, with no explicit ordering.
        return this.getItems(condition);
    }

    @Override
    protected <E extends IEntity> void postHandleEntity(List<E> entities)
    {
        if (entities != null && entities.size() > 0)
        {
            ICylaVanUserLogic userLogic = this.getService(ICylaVanUserLogic.class);
            // Users, first posts and plates are filled for every non-empty list passed in; the
            // casts assume the list holds threads.
            userLogic.fillUsers(entities);
            this.fillSnsPost((List<PelveVioThread>) entities);
            this.fillSnsPlate((List<PelveVioThread>) entities);
        }
    }

    @Override
    public List<PelveVioThread> getThreadByUser(Long userId)
    {
        PelveVioThreadCondition condition = new PelveVioThreadCondition();
        condition.eqUserId(userId);
        return this.getItems(condition);
    }

    @Override
    public List<PelveVioThread> getThreadEliteByUser(Long userId)
    {
        PelveVioThreadCondition condition = new PelveVioThreadCondition();
        condition.eqUserId(userId);
        // Both elite types qualify, the same pair that isEliteThreadType checks.
        condition.inThreadType(
                PelveVioThreadType.ELITE_POSTS.getValue(),
                PelveVioThreadType.TOP_ELITE_POSTS.getValue());
        return this.getItems(condition);
    }

    /**
     * 重新生成帖子各分页的静态页面
     * 
     * @param snsThread
     */
    @Override
    public void logModifyActionIf(PelveVioThread snsThread)
    {
    	PelveVioThreadWrapper wrapper = (PelveVioThreadWrapper) snsThread.getEntityWrapper();
        IPelveVioPostLogic postLogic = this.getLogicFacade().getService(IPelveVioPostLogic.class);
        // The number of post pages for the thread decides how many static pages are built.
        int pageCount = postLogic.getPelvevioPostPage(snsThread.getPelveVioThreadId()).getPageCount();
        // A thread with no post pages still gets its first page rendered.
        if (pageCount == 0)
        {
            pageCount = 1;
        }

        // The page index is set on the wrapper before each refresh, so a pageCount of 3 renders
        // pages 1, 2 and 3.
        for (int i = 0; i < pageCount; i++)
        {	
        	wrapper.setPageIndex(i + 1);
            this.refreshStaticSite(snsThread);
        }
    }

    /**
     * 
     * @param target
     *        静态对象
     * @return true:成功
     */
    private boolean refreshStaticSite(PelveVioThread target)
    {
        // Returns the result of makeStaticSite, which logModifyActionIf does not check.
        ILunaSiteStaticLogic siteStaticLogic = this.getLogicFacade().getService(
                ILunaSiteStaticLogic.class);
        return siteStaticLogic.makeStaticSite(target, null);
    }
}
