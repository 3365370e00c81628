/*
 * Prototype-scoped web controller for announcements. It loads lists lazily through the logic
 * service's cached paging and memoizes each in a field: the home-page list, the latest site
 * announcement, the newest items, and the site and community pages. An edit runs getAnnouncement,
 * then merges session parameters onto the entity, then checkParams, then save plus cache reset,
 * then the operation log, then the redirect. Validation failures set a notify key and return false
 * rather than throwing.
 */
package pelvevio.announcement;

import java.util.List;
import java.util.Map;

import luna.core.bizz.basicdata.user.ILunaUserLogicBase;
import luna.core.bizz.basicdata.user.LunaUserBase;
import luna.core.bizz.basicdata.user.password.ISafePasswordChecker;
import luna.core.bizz.basicdata.user.runtime.RuntimeUserService;
import luna.data.condition.page.LunaPage;
import luna.util.StrUtil;
import luna.util.oplog.LunaOpLog;
import luna.util.oplog.LunaOpResult;
import luna.util.oplog.LunaOpReturn;
import luna.util.oplog.LunaOpType;

import pelvevio.common.WebBeanSnsUserSupport;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Scope("prototype")
@Controller("pelveVioAnnouncementBean")
public class PelveVioAnnouncementBean extends WebBeanSnsUserSupport<PelveVioAnnouncement
, IPelveVioAnnouncementLogic
, PelveVioAnnouncementCondition
, LunaUserBase
, ILunaUserLogicBase<LunaUserBase>
> {

	/** 
	 * 公告ID请求参数名
	 */  	
	public static final String CAFF_SNS_ANNOUNCEMENT_ID="aid";
	
	public static final String NOTIFY_TITLE_ERROR="titleError";//公告标题错误
	public static final String NOTIFY_CONTENT_ERROR="contentError";//公告内容错误
	public static final String NOTIFY_SHOWS_ERROR="showsError";//公告显示方式错误
	public static final String NOTIFY_EDIT_ANNOUNCEMENT_OK="editAnnouncementOk";
	public static final String NOTIFY_REMOVE_ANNOUNCEMENT_OK="removeAnnouncementOk";//公告删除
	
	
	/**
	 * The entity being edited. getAnnouncement fills it once, and every later edit step reuses the
	 * same instance.
	 */
	private PelveVioAnnouncement _announcement;
	

	private LunaPage<PelveVioAnnouncement> _webAnnouncementPage;
	
	private LunaPage<PelveVioAnnouncement> _snsAnnouncementPage;
	
	private LunaPage<PelveVioAnnouncement> _newAnnouncement;
	
	private LunaPage<PelveVioAnnouncement> _newAnnouncement2Count;
	
	private PelveVioAnnouncement _latestAnnouncement;//获得站点最近发布公告
	
	private List<PelveVioAnnouncement> _webAnnouncements4Home;//获得主页显示的公告

	/** 
	 * 获取主页显示的网站公告
	 * @return 网站公告列表
	 */
	public List<PelveVioAnnouncement> getWebAnnouncements4Home(){
		// Null means not yet loaded. An empty result list is non-null, so it is cached as well.
		if(_webAnnouncements4Home==null){
			PelveVioAnnouncementCondition cd=new PelveVioAnnouncementCondition();
			cd.eqShow(PelveVioAnnouncementShows.WEB_SITE.getValue());
			// The home page shows at most five site announcements, newest first.
			cd.setCountInPage(5);
			cd.orderByDescCreatedDate();
			_webAnnouncements4Home=getLogicService().getPageFromCache(cd).getItems();
		}
		
		return _webAnnouncements4Home;
	}
	
	
	/** 
	 * 获得站点最近发布公告
	 */
	public PelveVioAnnouncement getLatestSnsAnnouncement(){
		if(_latestAnnouncement==null){
			PelveVioAnnouncementCondition condition=new PelveVioAnnouncementCondition();
			condition.eqShow(PelveVioAnnouncementShows.WEB_SITE.getValue());
			// Asks for the maximum pelveVioAnnouncementId among site announcements (WEB_SITE), not
			// the newest created date.
			condition.maxWEB("pelveVioAnnouncementId");
			_latestAnnouncement=getEntity(condition);
		}
		
		return _latestAnnouncement;
	}
	

	public LunaPage<PelveVioAnnouncement> getNewAnnouncement() {
		if(_newAnnouncement==null){
			// Starts from the request's paging condition and then forces eight per page. There is
			// no display-place filter, so site and community announcements appear together.
			PelveVioAnnouncementCondition condition=(PelveVioAnnouncementCondition)getPagingCondition(new PelveVioAnnouncementCondition());
			condition.orderByDescCreatedDate();
			condition.setCountInPage(8);
			_newAnnouncement=getLogicService().getPageFromCache(condition);
		}
		return _newAnnouncement;
	}
	

	public LunaPage<PelveVioAnnouncement> getNewAnnouncement2Count() {
		if(_newAnnouncement2Count==null){
			PelveVioAnnouncementCondition condition=(PelveVioAnnouncementCondition)getPagingCondition(new PelveVioAnnouncementCondition());
			condition.orderByDescCreatedDate();
			// Same query as getNewAnnouncement, but with two items per page.
			condition.setCountInPage(2);
			_newAnnouncement2Count=getLogicService().getPageFromCache(condition);
		}
		return _newAnnouncement2Count;
	}
	


	/** 
	 * 获取公告编辑信息,返回给WEB展示界面
	 * @return 公告编辑信息对象
	 */
	public PelveVioAnnouncement getAnnouncement(){
		if(_announcement==null){
			_announcement=getEntity();
			// A null id marks a new, unsaved entity. The login user is stamped as its author, and
			// the current time is set as both created and last-updated.
			if(_announcement!=null&&_announcement.getId()==null){
				_announcement.setUserId(getLoginUser().getId());
				_announcement.setCreatedDate(getCurrentTime());
				_announcement.setLastUpdate(getCurrentTime());
			}
			if(_announcement!=null){
				// Session-held parameters are merged into the request and onto the entity, then
				// cleared so they are applied only once.
				Map<String, Object> params=getParams();
				refreshSession2Params(params);
				refreshSessionParams2Entity(_announcement);
				clearSessionParams(params);
			}
		}
		return _announcement;
	}
	
	/** 
	 * 获取网站公告列表
	 * @return 公告列表对象
	 */
	public LunaPage<PelveVioAnnouncement> getWebAnnouncementPage(){
		if(_webAnnouncementPage==null){
			PelveVioAnnouncementCondition condition=(PelveVioAnnouncementCondition)getPagingCondition(new PelveVioAnnouncementCondition());
			condition.eqShow(PelveVioAnnouncementShows.WEB_SITE.getValue());
			condition.orderByDescCreatedDate();
			_webAnnouncementPage=getLogicService().getPageFromCache(condition);
		}
		return _webAnnouncementPage;
	}
	
	/** 
	 * 获取社区公告列表
	 * @return 公告列表对象
	 */
	public LunaPage<PelveVioAnnouncement> getSnsAnnouncementPage(){
		if(_snsAnnouncementPage==null){
			PelveVioAnnouncementCondition condition=(PelveVioAnnouncementCondition)getPagingCondition(new PelveVioAnnouncementCondition());
			condition.eqShow(PelveVioAnnouncementShows.SNS.getValue());
			condition.orderByDescCreatedDate();
			_snsAnnouncementPage=getLogicService().getPageFromCache(condition);
		}
		return _snsAnnouncementPage;
	}
	
	/** 
	 * 编辑公告信息，并跳转
	 * @return 跳转链接
	 */
	public String editAnnouncement(){
		editAnnouncementNoRedirect();
		return redirect();
	}
	
	/** 
	 * 编辑公告信息，并跳转返回公告所在界面
	 * @return 跳转链接
	 */
	public String editAnnouncementRedirect2Ann(){
		if(editAnnouncementNoRedirect()){
			// The return URL is the redirectURL parameter plus the saved id; for example,
			// "/ann/view" with id 42 gives "/ann/view?aid=42".
			String url=getParam("redirectURL")+"?aid="+getAnnouncement().getId();
			// redirect() follows the URL only when it points into this site.
			getParams().put(PARAM_REDIRECT_URL, url);
			return redirect();
		}else{
			return redirect(false);
		}
	}
	
	private boolean editAnnouncementNoRedirect(){
		// Applies session parameters again. This covers the case where getAnnouncement had already
		// loaded the entity earlier and skipped its own merge.
		refreshSessionParams2Entity(getAnnouncement());
		// Validation runs before anything is written, so a failed check saves nothing.
		if(checkParams()){
			doEditAnnouncement();
			setNotify(NOTIFY_EDIT_ANNOUNCEMENT_OK);
			return true;
		}
		return false;
	}
	
	@LunaOpLog(type=LunaOpType.EDIT_ANNOUNCEMENT)
	protected LunaOpReturn doEditAnnouncement(){
		// Saving first gives a new announcement its generated id before the log entry records it.
		doEditAnnouncementTX();
		return getAnnouncementOpLogData(getAnnouncement());
	}
	
	private LunaOpReturn getAnnouncementOpLogData(PelveVioAnnouncement announcement){
		// The log detail has the form "[code]title"; for example, shows 2 and title "Hi" give
		// "[2]Hi".
		return new LunaOpReturn(LunaOpResult.SUCCEED, announcement.getId(), String.format("[%1$s]%2$s", announcement.getPelveVioAnnouncementShows().getValue(),announcement.getTitle())
				, getLoginUser().getId());
	}
	
	private void doEditAnnouncementTX(){
		getLogicService().saveEntity(getAnnouncement());
		// Drops the cached copy for this id so that later cached reads see the saved values.
		getLogicService().resetCache(getAnnouncement().getId());
	}
	
	/** 
	 * 删除公告
	 * @return 跳转链接
	 */
	public String removeAnnouncement(){
		// When no entity matches the id, nothing is removed, but the same success notify and
		// redirect still follow.
		Long id=getParamLong(CAFF_SNS_ANNOUNCEMENT_ID);
		PelveVioAnnouncement announcement= getLogicService().getEntity(id);
		if(announcement!=null){
			doRemoveAnnouncement(announcement);
		}
		
		setNotify(NOTIFY_REMOVE_ANNOUNCEMENT_OK);
		return redirect();
		
	}
	
	@LunaOpLog(type=LunaOpType.REMOVE_ANNOUNCEMENT)
	private LunaOpReturn doRemoveAnnouncement(PelveVioAnnouncement announcement){
		getLogicService().removeEntityTX(announcement.getId());
		return getAnnouncementOpLogData(announcement);
	}
	
	
	
	private boolean checkParams() {
		// The checks short-circuit in the order title, content, shows, so only the first failing
		// check sets its notify key.
		if(!checkTitle(getAnnouncement().getTitle())
				||!checkContent(getAnnouncement().getContent())
				||!checkShows(getAnnouncement().getShows())){
			return false;
		}
		return true;
	}
	
	protected boolean checkTitle(String name){
		// Blank titles fail. The 100-character limit is measured after trimming and mirrors the
		// title column length.
		if(!StrUtil.hasText(name)||name.trim().length()>100){
			setNotify(NOTIFY_TITLE_ERROR);
			return false;
		}
		return true;
	}
	
	protected boolean checkContent(String name){
		// Same rule as the title, using the content column length of 15000.
		if(!StrUtil.hasText(name)||name.trim().length()>15000){
			setNotify(NOTIFY_CONTENT_ERROR);
			return false;
		}
		return true;
	}
	
	private boolean checkShows(int shows){
		// UNDEFINED (0) and unknown codes fail, so only 1 (site) and 2 (community) pass.
		if(!PelveVioAnnouncementShows.UNDEFINED.isHasMatchingEnum(shows)){
			setNotify(NOTIFY_SHOWS_ERROR);
			return false;
		}
		return true;
	}
	
	
	@Override
	protected ISafePasswordChecker getSafePasswordChecker() {
		return null;
	}

	@Override
	public ILunaUserLogicBase<LunaUserBase> getUserLogic() {
		// User lookups go through the runtime user service.
		return RuntimeUserService.getRuntimeUserLogic();
	}

	
	/** 
	 * 获取需要展示的公告信息
	 * @return 公告信息对象
	 */
	public PelveVioAnnouncement getAnnouncementContent(){
		Long id=getRequestEnv().getParamLong(CAFF_SNS_ANNOUNCEMENT_ID);
		// Non-positive ids return null without a lookup.
		if(id>0){
			return getLogicService().getEntity(id);
		}
		return null;
	}

	/** 
	 * 检查是否公告管理员
	 * @return 是否公告管理员
	 */
	public boolean isAnnouncementAdmin() {
		// Visitors who are not logged in are never announcement admins.
		if(getLoginUser()!=null){
			return getLogicService().isAnnouncementAdmin(getLoginUser());
		}
		return false;
	}
}
