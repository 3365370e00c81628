/*
 * Backs the forum thread pages and actions as a prototype-scoped Spring controller, working from
 * the request parameters "pid" (plate) and "tid" (thread). Getters load thread pages, the current
 * thread, its first post's text, author statistics and permission flags, and most of them keep the
 * result in a field after the first call. Action methods add, edit, remove, flag or batch-render
 * threads, set a notify key and return a redirect. Adding runs checkThreadParams, which chains the
 * title, message, login, blacklist and verification-code checks and stops at the first check that
 * fails.
 */
package pelvevio.thread;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import luna.core.bizz.basicdata.user.ILunaUserLogicBase;
import luna.core.bizz.basicdata.user.LunaUserBase;
import luna.core.bizz.basicdata.user.password.ISafePasswordChecker;
import luna.core.bizz.basicdata.user.runtime.RuntimeUserService;
import luna.core.logic.async.ILunaAsyncLogic;
import luna.data.condition.page.LunaPage;
import luna.util.ArrayUtil;
import luna.util.Const;
import luna.util.StrUtil;

import pelvevio.black.IPelveVioBlackLogic;
import pelvevio.black.PelveVioBlackType;
import pelvevio.common.WebBeanSnsUserSupport;
import pelvevio.moderators.IPelveVioModeratorsLogic;
import pelvevio.plate.IPelveVioPlateLogic;
import pelvevio.plate.PelveVioPlate;
import pelvevio.plate.PelveVioPlateSate;
import pelvevio.post.IPelveVioPostLogic;
import pelvevio.post.PelveVioPost;
import pelvevio.post.PelveVioPostCondition;
import pelvevio.util.SnsConst;
import pelvevio.util.Util;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Scope("prototype")
@Controller("pelveVioThreadBean")
public class PelveVioThreadBean extends WebBeanSnsUserSupport<PelveVioThread,IPelveVioThreadLogic,
		PelveVioThreadCondition,LunaUserBase,ILunaUserLogicBase<LunaUserBase>>{
	
	/**
	 * Request parameter names for the thread id and plate id, read with getParamLong throughout.
	 */
	public static final String CAFF_SNS_THREAD_ID = "tid";
	public static final String CAFF_SNS_PLATE_ID = "pid";
	
	/**
	 * Notify keys set after a thread is added or removed.
	 */
	public static final String NOTIFY_ADD_SNS_THREAD_OK = "addSnsThreadOK";
	public static final String NOTIFY_REMOVE_SNS_THREAD_OK = "removeSnsThreadOK";
	public static final String PARAM_SNS_THREAD_NOTE = "paramSnsThredNote";
	
	/**
	 * Notify keys set by the validation helpers behind checkThreadParams.
	 */
	public static final String NOTIFY_ACCOUNT_TITLE_ERROR = "titleError";
	public static final String NOTIFY_ACCOUNT_MESSAGE_ERROR = "messageError";
	public static final String VCODEIMAGE_ERROR = "vcodeimageError";
	public static final String NOT_LOGINUSER = "not_loginuser";
	public static final String NOTIFY_BLACK_ERROR = "blackError";
		
	/**
	 * Notify keys for switchElite and switchTop, one for each direction of each toggle.
	 */
	public static final String UNDO_THEEAD_ELITE_OK = "undoelitok";
	public static final String THEEAD_ELITE_OK = "elitok";
	public static final String UNDO_THEEAD_TOP_OK = "undotopok";
	public static final String THEEAD_TOP_OK = "topok";
	
	/**
	 * Thread resolved by getPelveVioThread; getThreadType overwrites it with the entity for "tid".
	 */
	private PelveVioThread  _pelveVioThread;
	private List<PelveVioThread> _pelveVioThreads;
	public static final String MESSAGE = "message";
	public static final String THREAD_TYPE = "eid";
	private LunaPage<PelveVioThread> _userThreads;  //thread by loginuser
	private LunaPage<PelveVioThread> _snsThreadPage;   //thread by plate
	private LunaPage<PelveVioThread> _byAscThreadsPage;
	private List<PelveVioThreadState> _pelveVioThreadState;
	
	/**
	 * Builds the list of seven reply-state options once, in the order given, and then reuses it.
	 */
	public List<PelveVioThreadState> getPelveVioThreadState() {
		if(_pelveVioThreadState == null){
			_pelveVioThreadState = ArrayUtil.toList(
					PelveVioThreadState.UNDEFINED,
					PelveVioThreadState.REPLY_ONE_CHANGE,
					PelveVioThreadState.REPLY_TWO_CHANGE,
					PelveVioThreadState.REPLY_THREE_CHANGE,
					PelveVioThreadState.REPLY_FOUR_CHANGE,
					PelveVioThreadState.REPLY_FIVE_CHANGE,
					PelveVioThreadState.NO_REPLY
					);
		}
		return _pelveVioThreadState;
	}


	@Override
	protected ISafePasswordChecker getSafePasswordChecker() {
		// No password checker is supplied by this bean.
		return null;
	}

	@Override
	public ILunaUserLogicBase<LunaUserBase> getUserLogic() {
		return RuntimeUserService.getRuntimeUserLogic();
	}

	/**
	 * Loads every thread of the "pid" plate on the first call; later calls return the cached list
	 * even if "pid" has changed.
	 */
	public List<PelveVioThread> getPelveVioThreads(){
		Long id = getRequestEnv().getParamLong(CAFF_SNS_PLATE_ID);
		if(_pelveVioThreads == null){
			_pelveVioThreads = getLogicService().getSnsThreads(id);
		}
		return _pelveVioThreads;
	}
	
	/**
	 * First call builds a paging condition from the request, limits it to the plate and sorts by
	 * last update, newest first, then reads the page through the logic's cache.
	 */
	public LunaPage<PelveVioThread> getSnsThreadPage(){		
		if(_snsThreadPage == null){
			Long id = getRequestEnv().getParamLong(CAFF_SNS_PLATE_ID);
			PelveVioThreadCondition condition =getPagingCondition(new PelveVioThreadCondition());			
			condition.eqPlateId(id);
			condition.orderByDesc("lastUpdateLong");
			_snsThreadPage = getLogicService().getPageFromCache(condition);
		}
		return _snsThreadPage;
	}
	
	/**
	 * Same query as getSnsThreadPage, but sorted by creation date, oldest first.
	 */
	public LunaPage<PelveVioThread> getByAscThreadsPage(){		
		if(_byAscThreadsPage == null){
			Long id = getRequestEnv().getParamLong(CAFF_SNS_PLATE_ID);
			PelveVioThreadCondition condition =getPagingCondition(new PelveVioThreadCondition());			
			condition.eqPlateId(id);
			condition.orderByAscCreatedDate();
			_byAscThreadsPage = getLogicService().getPageFromCache(condition);
		}
		return _byAscThreadsPage;
	}
	
	/**
	 * On the first call it takes the bound entity, and if that entity already has an id, it sets
	 * the login user as owner and "pid" as the plate. Then, when "tid" is zero or more, it
	 * replaces the entity with the stored thread of that id. Any values parked in the session are
	 * copied into the params, applied to the entity and then cleared, so they are used only once;
	 * clearing them before applying would lose them.
	 */
	public PelveVioThread getPelveVioThread(){
		if(_pelveVioThread == null){
			_pelveVioThread = getEntity();
			if(_pelveVioThread != null){
				if(_pelveVioThread.getId() != null){
					_pelveVioThread.setUserId(this.getLoginUser().getId());
					_pelveVioThread.setPelveVioPlateId(getParamLong(CAFF_SNS_PLATE_ID));
				}
				Long id = getRequestEnv().getParamLong(CAFF_SNS_THREAD_ID);
				if(id >= 0){
					_pelveVioThread = this.getEntity(id);
				}				
			}
			if(_pelveVioThread != null){
				Map<String,Object> params = this.getParams();
				this.refreshSession2Params(params);
				this.refreshSessionParams2Entity(_pelveVioThread);
				this.clearSessionParams(params);
				
			}
		}
		return _pelveVioThread;
	}
	
	/**
	 * 修改主题标题和内容并更新时间
	 * @return
	 */
	public String updateThread(){
		// Request values are pushed into the session entity first; the title below is then read
		// from that cached entity, while the body comes straight from the "message" parameter.
		this.refreshParams2SessionEntity(getPelveVioThread());

		Long id = getRequestEnv().getParamLong(CAFF_SNS_THREAD_ID);
		
		getLogicService().updatePelveVioThread(id
				, getPelveVioThread().getTitle()
				,getParam(MESSAGE)
				,getCurrentTime());
				
		return redirect();
	}
	
	/**
	 * Redirects in every case; when a check fails, its own notify key has already been set and
	 * nothing is saved or logged.
	 */
	public String addSnsThread(){   
				
		if(checkThreadParams()){
			doAddSnsThread();
			setNotify(NOTIFY_ADD_SNS_THREAD_OK);
			
			getLogicService().logModifyActionIf(this.getPelveVioThread());
		}
		return redirect();
	}
	
	/**
	 * Picks add or update from "tid": for example, tid 0 creates a thread in plate "pid" owned by
	 * the login user, while tid 17 updates thread 17. _pelveVioThread has already been filled by
	 * checkThreadParams through getPelveVioThread.
	 */
	private void doAddSnsThread(){
		Long tid = getRequestEnv().getParamLong(CAFF_SNS_THREAD_ID);
		
		if(tid <= 0){
			Long id = getRequestEnv().getParamLong(CAFF_SNS_PLATE_ID);
			getLogicService().addPelveVioThread(id,
					_pelveVioThread
					,getParam(MESSAGE)
					,getLoginUser().getId(),getCurrentTime());
		}
		else{
			getLogicService().updatePelveVioThread(tid
					, getPelveVioThread().getTitle()
					,getParam(MESSAGE)
					,getCurrentTime());
		}
		// Resets the cache for the thread id so that later reads show the change.
		getLogicService().resetCache(getPelveVioThread().getId());
	}
	
	protected boolean checkThreadParams(){
		// Order matters: checkUser must pass before checkBlackUser, which calls getId on the login
		// user.
		if((checkTitle(this.getPelveVioThread().getTitle())) &&
				(checkMessage())&&(checkUser()) && (checkBlackUser()) && (checkVcodeImage()))  {		
			return true;
		}
		return false;
	}
	
	/**
	 * Removes the thread named by "tid" and reports success without looking at the result.
	 */
	public String removeThread(){
		Long id = getRequestEnv().getParamLong(CAFF_SNS_THREAD_ID);
		getLogicService().removeSnsThread(id);
		setNotify(NOTIFY_REMOVE_SNS_THREAD_OK);
		return redirect();
	}
	
	/**
	 * 主题标题非空、去首尾空白后字符数不超过200
	 * @param title
	 * @return
	 */
	private boolean checkTitle(String title){
		// The limit counts chars of the trimmed title: 200 passes and 201 fails.
		if(StrUtil.hasText(title) && (title.trim().length() <= 200)){
			return true;
		}
		setNotify(NOTIFY_ACCOUNT_TITLE_ERROR);
		return false;
	}

	/**
	 * 帖子内容非空、去首尾空白后字符数不超过50000
	 * @return
	 */	
	private boolean checkMessage(){
		String message = getParam(MESSAGE);
		// The text is stripped to raw form and blank space is filtered out before the checks, so
		// the 50000 limit applies to the processed text.
		message = Util.getRawTextJs(message);
		message = Util.FilterBlankSpace(message);
		if(StrUtil.hasText(message) && (message.trim().length() <= 50000) && message != ""){
			return true;
		}
		setNotify(NOTIFY_ACCOUNT_MESSAGE_ERROR);
		return false;
	}
	
	/**
	 * 未登录不允许发帖
	 * @return
	 */
	private boolean checkUser(){
		if(this.getLoginUser() == null){
			setNotify(NOT_LOGINUSER);
			return false;		
		}
		return true;
	}
	
	/**
	 *被封黑名单用户不允许发新帖
	 * @return
	 */
	private boolean checkBlackUser(){
		IPelveVioBlackLogic blackLogic = this.getLogicFacade().getService(IPelveVioBlackLogic.class);
		Long uerId = this.getLoginUser().getId();
		boolean black = blackLogic.checkBlackUser(uerId, PelveVioBlackType.NOT_ALLOWED_POST.getValue());
		// Posting is refused if the user is read-only or blacklisted with the NOT_ALLOWED_POST
		// type.
		if((blackLogic.checkOnlyRead(uerId))||(black)){
			setNotify(NOTIFY_BLACK_ERROR);
			return false;		
		}
		return true;
	}
	
	/**
	 * 需要验证码时校验验证码是否正确
	 * @return
	 */
	private boolean checkVcodeImage(){
		// When a code is required, the error key is set first and the code check's result is
		// returned; otherwise the check passes at once.
		if(isThreadNeedVcode()){						
			setNotify(VCODEIMAGE_ERROR);
			return isVcodeImageOK();
		}
		return true;
	}
	
	/**
	 * 判断该用户是否需要验证码
	 * @return
	 */
	public boolean isThreadNeedVcode(){
		// Formatting with this pattern and parsing the text back yields midnight of the current
		// day; for example, 15:42 becomes 00:00:00 of that day. That time is passed to the thread
		// logic together with the user id.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd 00:00:00");
		String timeDate = formatter.format(getCurrentTime());
		Date time = null;
		try {
			time = formatter.parse(timeDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Returns false only when a user is logged in and the logic's call returns true; anonymous
		// users always get true.
		if(this.getLoginUser() != null){
			IPelveVioThreadLogic threadLogic = this.getLogicFacade().getService(IPelveVioThreadLogic.class);
			if(threadLogic.isThreadNeedVcode(this.getLoginUser().getId(), time)){
				return false;
			}
		}			
		return true;
	}
	
	/**
	 * The body is the message of the first post matching "tid"; an empty string is returned when
	 * no post is found.
	 */
	public String getMessage(){
		Long id = getRequestEnv().getParamLong(CAFF_SNS_THREAD_ID);
		if(id >= 0){
			IPelveVioPostLogic postLogic = this.getLogicFacade().getService(IPelveVioPostLogic.class);
			PelveVioPostCondition postCondition = new PelveVioPostCondition();
			postCondition.eqThreadId(id);
			PelveVioPost snsPost = postLogic.getEntity(postCondition);
			if(snsPost == null){
				return "";
			}
			return snsPost.getMessage();
		}
		return "";
	}	
		
	public int getThreadType(){
		Long id = getRequestEnv().getParamLong(CAFF_SNS_THREAD_ID);
		// Replaces the cached _pelveVioThread, so later getPelveVioThread calls return this
		// entity.
		_pelveVioThread = this.getEntity(id);
		return _pelveVioThread.getThreadType();
	}
	
	/**
	 * Returns false when the thread is marked top and true otherwise, including when no thread is
	 * found.
	 */
	public boolean isThreadTypeTop(){
		Long id = getRequestEnv().getParamLong(CAFF_SNS_THREAD_ID);
		PelveVioThread snsThread =  getEntity(id);
		IPelveVioThreadLogic snsThreadLogic = getLogicFacade().getService(IPelveVioThreadLogic.class);		
		if(snsThread != null && snsThreadLogic.isTopThreadType(snsThread)){
			return false;
		}
		return true;
	}
	
	/**
	 * Same rule as isThreadTypeTop, applied to the elite type.
	 */
	public boolean isThreadTypeElite(){
		Long id = getRequestEnv().getParamLong(CAFF_SNS_THREAD_ID);
		PelveVioThread snsThread =  getEntity(id);
		IPelveVioThreadLogic snsThreadLogic = getLogicFacade().getService(IPelveVioThreadLogic.class);		
		if(snsThread != null && snsThreadLogic.isEliteThreadType(snsThread)){
			return false;
		}
		return true;
	}
	
	/**
	 * Toggles by passing the negated type value to clear the flag and the positive value to set
	 * it, then logs the change and redirects.
	 */
	public String switchElite(){
		Long id = getRequestEnv().getParamLong(CAFF_SNS_THREAD_ID);
		PelveVioThread snsThread =  getEntity(id);
		IPelveVioThreadLogic snsThreadLogic = getLogicFacade().getService(IPelveVioThreadLogic.class);
		
		if(snsThreadLogic.isEliteThreadType(snsThread)){
			snsThreadLogic.updateThreadType(id, -PelveVioThreadType.ELITE_POSTS.getValue(),null);
			setNotify(UNDO_THEEAD_ELITE_OK);
		}
		else{
			snsThreadLogic.updateThreadType(id, PelveVioThreadType.ELITE_POSTS.getValue(),null);
			setNotify(THEEAD_ELITE_OK);
		}
		getLogicService().logModifyActionIf(snsThread);
		return this.redirect();
	}
	
	public String switchTop(){
		Long id = getRequestEnv().getParamLong(CAFF_SNS_THREAD_ID);
		PelveVioThread snsThread =  getEntity(id);
		IPelveVioThreadLogic snsThreadLogic = getLogicFacade().getService(IPelveVioThreadLogic.class);
				
		if(snsThreadLogic.isTopThreadType(snsThread)){
			snsThreadLogic.updateThreadType(id, -PelveVioThreadType.TOP_POSTS.getValue(),null);
			setNotify(UNDO_THEEAD_TOP_OK);
		}
		else{
			// Only setting top passes the current time; clearing it passes null.
			snsThreadLogic.updateThreadType(id, PelveVioThreadType.TOP_POSTS.getValue(), this.getCurrentTime());
			setNotify(THEEAD_TOP_OK);
		}
		getLogicService().logModifyActionIf(snsThread);
		return this.redirect();
	}
	
	/**
	 * Loads all of the login user's threads once, unpaged, ordered as queryMyThreads sets;
	 * anonymous users get null.
	 */
	public LunaPage<PelveVioThread> getUserThreads(){
		if(this._userThreads == null && this.getLoginUser() != null){
			PelveVioThreadCondition condition =getPagingCondition(new PelveVioThreadCondition());			
			condition.queryMyThreads(this.getLoginUser().getId());
			condition.setHasPaging(false);
			_userThreads = getLogicService().getPageFromCache(condition);
		}
		return _userThreads;
	}
	
	/**
	 * Gives 0 when no user is logged in.
	 */
	public int getUserThreadsCount(){
		if(getUserThreads() != null){
			return getUserThreads().getTotalCount();		
		}
		return 0;
	}
	
	/**
	 * Not cached, so each call runs a new query for the user's threads whose noReadCount is not
	 * zero.
	 */
	public LunaPage<PelveVioThread> getUserNoReadThreads(){
		if(this.getLoginUser() != null){
			PelveVioThreadCondition condition =getPagingCondition(new PelveVioThreadCondition());			
			condition.eqUserId(this.getLoginUser().getId());
			condition.notInNoRead(SnsConst.INTEGER_ZERO);
			return getLogicService().getPageFromCache(condition);		
		}
		return null;
	}
	
	
	/**
	 * 判断当前用户是否允许在板块中编辑主题：板块全开放或当前用户为版主
	 */
	public boolean isAllowEditThread(){		
		// Needs a positive "pid"; an ALL_OPEN plate allows everyone, and any other plate allows
		// only its moderators.
		Long pid = getRequestEnv().getParamLong(CAFF_SNS_PLATE_ID);
		if(pid > 0){
			IPelveVioPlateLogic logic = getLogicService().getService(IPelveVioPlateLogic.class);
			PelveVioPlate plate = logic.getEntity(pid);
			if(plate.getPlateState() == PelveVioPlateSate.ALL_OPEN.getValue()){			
				return true;
			}
			return isAlow(pid);
		}
		return false;
	}
	
	/**
	 * Records a view for "tid", passing null as the user for anonymous visitors; returns whether a
	 * positive tid was given.
	 */
	public boolean isUpdateViewCountAndRead(){
		Long tid = getRequestEnv().getParamLong(CAFF_SNS_THREAD_ID);
		
		if(tid > 0){
			if(this.getLoginUser() != null){
				getLogicService().updateThread(tid,this.getLoginUser().getId());
			}
			else{
				getLogicService().updateThread(tid,null);
			}
			return true;
		}
		return false;
	}
	
	
	/**
	 * 判断当前用户是否为主题所在板块的版主
	 */
	public boolean isAllowLabel(){		
		Long tid = getRequestEnv().getParamLong(CAFF_SNS_THREAD_ID);
		if(tid > 0){
			PelveVioThread snsThread = getEntity(tid);
			// False when the thread is missing; otherwise the result is whether the user moderates
			// the thread's plate.
			return snsThread != null && isAlow(snsThread.getPelveVioPlateId());
		}
		return false;			
	}
	

	/**
	 * 判断当前用户是否被允许处理板块主题
	 */
	private boolean isAlow(Long id){
		// Needs a positive plate id and a login user before it asks the moderator logic.
		if(id > 0 && this.getLoginUser() != null){
			IPelveVioModeratorsLogic logic = this.getLogicFacade().getService(IPelveVioModeratorsLogic.class);
			return logic.isHasModerators(this.getLoginUser().getId(), id);					
		}
		return false;
	}
	
	/**
	 * 判断当前用户是否被允许删除主题、固顶、加精、回复锁定（所有有条件的管理操作）
	 */
	public boolean isAllowOptionThread(){		
		Long pid = getRequestEnv().getParamLong(CAFF_SNS_PLATE_ID);
		return isAlow(pid);						
	}
	
	/**
	 * 主题作者的发帖数
	 */
	public int getThreadCountByUser(){
		// Counts by loading the author's thread list and taking its size; returns 0 without a tid
		// or a thread.
		Long tid = getRequestEnv().getParamLong(CAFF_SNS_THREAD_ID);
		if(tid > 0){
			PelveVioThread snsThread = getEntity(tid);
			if(snsThread == null){
				return 0;
			}
			return getLogicService().getThreadByUser(snsThread.getUserId()).size();
		}
		return 0;						
	}
	
	/**
	 * 获取主题所在板块的状态
	 */
	public int getThreadPlateSate(){
		// Returns 0 when there is no positive "tid" or no thread; otherwise returns the state of
		// the thread's plate.
		Long tid = getRequestEnv().getParamLong(CAFF_SNS_THREAD_ID);
		if(tid > 0){
			PelveVioThread snsThread = getEntity(tid);
			if(snsThread == null){
				return 0;
			}
			IPelveVioPlateLogic plateLogic = getLogicFacade().getService(IPelveVioPlateLogic.class);
			PelveVioPlate plate = plateLogic.getEntity(snsThread.getPelveVioPlateId());
			return plate.getPlateState();
		}
		return 0;						
	}
	
  
   /**
	 * 主题作者的精华帖数
	 */
	public int getThreadEliteCountByUser(){
		// Same steps as getThreadCountByUser, but over the author's elite threads.
		Long tid = getRequestEnv().getParamLong(CAFF_SNS_THREAD_ID);
		if(tid > 0){
			PelveVioThread snsThread = getEntity(tid);
			if(snsThread == null){
				return 0;
			}
			return getLogicService().getThreadEliteByUser(snsThread.getUserId()).size();
		}
		return 0;						
	}	
	
	
	public String makeStaticSiteEntityBatch(){
		Long id = getParamLong("id");
		Long idEnd = getParamLong("idEnd");
		
		// Both ids must be present and the range must be in order; for example, id 10 with idEnd 5
		// is rejected with "noEntityId".
		if(id.equals(Const.LONG_NONE) || idEnd.equals(Const.LONG_NONE) || idEnd < id){
			setNotify("noEntityId");
			return redirect();		
		}
		
		LunaAsyncSiteStaticEntityBatch4Thread asyncSiteStaticEntityBatch = new LunaAsyncSiteStaticEntityBatch4Thread();
		asyncSiteStaticEntityBatch.setEntityClass(PelveVioThread.class);
		asyncSiteStaticEntityBatch.setIdBegin(id);
		asyncSiteStaticEntityBatch.setIdEnd(idEnd);
		ILunaAsyncLogic asyncLogic = getLogicService(ILunaAsyncLogic.class);
		// The job only starts here, so "makeStaticBatchRan" means it was handed to the async
		// logic, not that it has finished.
		asyncLogic.run(asyncSiteStaticEntityBatch,getCurrentTime());
	
		setNotify("makeStaticBatchRan");
		return redirect();
	}
	

	
}
