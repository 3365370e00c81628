/*
 * Handles recommendation requests. Each action reads tid, sid or rid from the request, calls
 * IPelveVioRecommendLogic, sets a notify key and returns redirect(). Adding, checking and removing
 * by thread work on tid plus a type, while reordering and removal of one entry use rid. The page
 * getters load at most 10 news or 5 banner entries, highest rdindex first. Prototype scope gives
 * each container lookup its own instance, so the cached list fields are not shared between
 * instances.
 */
package pelvevio.recommend;

import java.util.List;
import java.util.Map;

import luna.core.bizz.basicdata.user.ILunaUserLogicBase;
import luna.core.bizz.basicdata.user.LunaUserBase;
import luna.core.bizz.basicdata.user.password.ISafePasswordChecker;
import luna.core.bizz.basicdata.user.runtime.RuntimeUserService;

import pelvevio.common.WebBeanSnsUserSupport;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Scope("prototype")
@Controller("pelveVioRecommendBean")
public class PelveVioRecommendBean extends WebBeanSnsUserSupport<
	PelveVioRecommend,	IPelveVioRecommendLogic,	PelveVioRecommendCondition, LunaUserBase, ILunaUserLogicBase<LunaUserBase>> {

  /**
   * Request parameter names: tid is the thread id, sid the value stored as pelveVioPostId, and rid
   * the recommendation's own id.
   */
  public static final String CAFF_SNS_THREAD_ID = "tid";
  public static final String CAFF_SNS_POST_ID = "sid";
  public static final String CAFF_SNS_RECOMMEND_ID = "rid";
  /**
   * Notify keys passed to setNotify by the actions below, one per kind of outcome.
   */
  public static final String ADD_RECOMMENDED_NEWS_OK = "add_rdnews_ok";
  public static final String UNDO_RECOMMENDED_NEWS_OK = "undo_rdnews_ok";
  public static final String ADD_RECOMMENDED_BANANER_OK = "add_rdbanner_ok";
  public static final String UNDO_RECOMMENDED_BANNER_OK = "undo_rdbanner_ok";
  public static final String UNDO_RECOMMENDED_OK = "undo_rd_ok";
  public static final String MOVE_RECOMMEND_OK = "move_recommend_ok";
  /**
   * _recommend is filled lazily by getRecommend and _recommends by getSnsRecommends.
   */
  private PelveVioRecommend _recommend;
  private List<PelveVioRecommend> _recommends;
  private List<PelveVioRecommend> _recommendNews;
  private List<PelveVioRecommend> _recommendBanners;


  public PelveVioRecommend getRecommend() {
    // Runs only while _recommend is null, so once an entity is found, the user and date stamping
    // and the session parameter steps happen at most once per instance. Stamping applies only to
    // an entity that already has an id.
    if (_recommend == null) {
      _recommend = getEntity();
      if (_recommend != null && _recommend.getId() != null) {
        _recommend.setUserId(getLoginUser().getId());
        _recommend.setCreatedDate(getCurrentTime());
      }
      if (_recommend != null) {
        Map<String, Object> params = getParams();
        refreshSession2Params(params);
        refreshSessionParams2Entity(_recommend);
        clearSessionParams(params);
      }
    }
    return _recommend;
  }

  // 获取推荐轶事
  public List<PelveVioRecommend> getSnsRecommends() {
    if (_recommends == null) {
      // Adds no type or thread filter to the condition, so entries of both types come back in one
      // list, cached after the first call.
      PelveVioRecommendCondition cd = new PelveVioRecommendCondition();
      cd.queryAllDataWhenNoCondtion();
      _recommends = getLogicService().getItems(cd);
    }
    return _recommends;
  }

  // 判断是否已经存在推荐新闻
  public boolean isRecommendedNews() {
    return isRecommendedType(PelveVioRecommendType.RECOMMEND_NEW
        .getValue());
  }
  
  // 判断是否已经存在推荐轮播
  public boolean isRecommendedBanner() {
    return isRecommendedType(PelveVioRecommendType.RECOMMEND_BANNER
        .getValue());
  }
  
  // 判断是否已经存在推荐
  private boolean isRecommendedType(int recommendType) {
    Long tid = getRequestEnv().getParamLong(CAFF_SNS_THREAD_ID);
    List<PelveVioRecommend> items = getLogicService().getRecommeded(tid,
        recommendType);
    // True when at least one entry matches both the tid parameter and the type. For example, a
    // news entry for tid 42 makes isRecommendedNews true, while isRecommendedBanner stays false
    // unless a banner entry also has tid 42.
    if (items.size() > 0) {
      return true;
    }
    return false;
  }

  // 添加推荐新闻
  public String addRecommendedNews() {
   addRecommendedType(PelveVioRecommendType.RECOMMEND_NEW
       .getValue());
    setNotify(ADD_RECOMMENDED_NEWS_OK);
    return redirect();
  }
  
  // 添加推荐轮播
  public String addRecommendedBanner() {
    addRecommendedType(PelveVioRecommendType.RECOMMEND_BANNER
        .getValue());
    setNotify(ADD_RECOMMENDED_BANANER_OK);
    return redirect();
  }
  
  // 添加推荐
  private void addRecommendedType(int type) {
    Long id = getRequestEnv().getParamLong(CAFF_SNS_THREAD_ID);
    Long sid = getRequestEnv().getParamLong(CAFF_SNS_POST_ID);
    // The logic gives the new entry an rdindex equal to the current count of its type, so with
    // three existing entries it gets 3 and lists first.
    getLogicService().addRecommendedNews(id, sid, 
        getLoginUser().getId(), getCurrentTime(), type);
  }

  // 取消推荐新闻
  public String undoRecommendedNews() {
    Long id = getRequestEnv().getParamLong(CAFF_SNS_THREAD_ID);
    // Removal is by tid and type, not rid; the logic closes the index gap before deleting.
    getLogicService().undoRecommendedNews(id,
        PelveVioRecommendType.RECOMMEND_NEW.getValue()); 
    setNotify(UNDO_RECOMMENDED_NEWS_OK);
    return redirect();
  }
  
  // 取消推荐轮播
  public String undoRecommendedBanner() {
    Long id = getRequestEnv().getParamLong(CAFF_SNS_THREAD_ID);
    getLogicService().undoRecommendedNews(id, PelveVioRecommendType.RECOMMEND_BANNER.getValue());
    setNotify(UNDO_RECOMMENDED_BANNER_OK);
    return redirect();
  }
  
  // 取消推荐帖
  public String undoRecommeded() {
    Long id = getRequestEnv().getParamLong(CAFF_SNS_RECOMMEND_ID);
    // Only a positive rid triggers removal and the notify; redirect() runs either way.
    if (id != null && id > 0) {
      getLogicService().undoRecommeded(id);
      setNotify(UNDO_RECOMMENDED_OK);
    }
    return redirect();
  }
  
  // 上调推荐新闻 (the lists show the highest rdindex first, so up is +1)
  public String upRecommendedNews() {
    return optionRecommend(PelveVioRecommendType.RECOMMEND_NEW.getValue(), 1);
  }
  
  // 上调推荐轮播
  public String upRecommendedBanner() {
    return optionRecommend(PelveVioRecommendType.RECOMMEND_BANNER.getValue(), 1);
  }
  
  // 排序推荐帖,type=1 表示新闻
  public String optionRecommend(int type, int offse) {
    // The logic ignores a move that would leave the range 0 to count-1, yet MOVE_RECOMMEND_OK is
    // still set, as it is when rid is missing.
    Long id = getRequestEnv().getParamLong(CAFF_SNS_RECOMMEND_ID);
    if (id != null) {
      getLogicService().optionRecommend(id, type, offse);
    }
    setNotify(MOVE_RECOMMEND_OK);
    return redirect();
  }
  
  // 下调推荐新闻
  public String downRecommendedNews() {
    return optionRecommend(PelveVioRecommendType.RECOMMEND_NEW.getValue(), -1);
  }
  
  // 下调推荐轮播
  public String downRecommendedBanner() {
    return optionRecommend(PelveVioRecommendType.RECOMMEND_BANNER.getValue(), -1);
  }
  
  // 获取推荐新闻
  public List<PelveVioRecommend> getRecommendNews() {
    if (_recommendNews == null) {
      // Returns page 1 of size 10, highest rdindex first, with thread and post attached to each
      // wrapper. _recommendNews is not assigned in this class, so every call runs the query.
      return getLogicService().queryRecommed(
          PelveVioRecommendType.RECOMMEND_NEW.getValue(), 10);
    }
    return _recommendNews;
  }
  
  // 获取推荐轮播
  public List<PelveVioRecommend> getRecommendBanners() {
    if (_recommendBanners == null) {
      // Same as getRecommendNews, but for banners and with a limit of 5.
      return getLogicService().queryRecommed(
          PelveVioRecommendType.RECOMMEND_BANNER.getValue(), 5);
    }
    return _recommendBanners;
  }

  protected ISafePasswordChecker getSafePasswordChecker() {
    // Returns null, so this bean supplies no password checker.
    return null;
  }

  public ILunaUserLogicBase<LunaUserBase> getUserLogic() {
    // The user logic is fetched from RuntimeUserService on each call.
    return RuntimeUserService.getRuntimeUserLogic();
  }
  
}
