/*
 * Controller for one forum thread's posts, created fresh for each use (prototype scope), that
 * reads the thread id "tid", quoted post id "sid" and page "index" from the request. Read methods
 * cache their results in this instance's fields, so repeated template calls query once. A reply
 * goes through eidtPelveVioPost: login check, the logic service's per-thread reply permission,
 * optional quote link, message and blacklist checks in checkPostParams, then the logic's editPost,
 * cache reset and thread modify log. Each action sets a notify key and ends in redirect(), and
 * updateHided toggles a post between shielded and normal.
 */
package pelvevio.post;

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

import pelvevio.black.IPelveVioBlackLogic;
import pelvevio.black.PelveVioBlackType;
import pelvevio.common.WebBeanSnsUserSupport;
import pelvevio.thread.IPelveVioThreadLogic;
import pelvevio.thread.PelveVioThread;
import pelvevio.util.Util;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * 发帖回帖控制器
 */
@Controller("pelveVioPostBean")
@Scope("prototype")
public class PelveVioPostBean
		extends
		WebBeanSnsUserSupport<PelveVioPost, IPelveVioPostLogic, PelveVioPostCondition, LunaUserBase, ILunaUserLogicBase<LunaUserBase>> {

	/**
	 * 查询参数名
	 */
	public final static String CAFF_SNS_PLATE_ID = "pid";

	/**
	 * 查询参数名
	 */
	public final static String CAFF_SNS_THREAD_ID = "tid";

	/**
	 * 查询参数名
	 */
	public final static String CAFF_SNS_POST_ID = "sid";

	/**
	 * 回复帖子成功的提示
	 */
	public final static String CAFF_SNS_EDIT_POST_OK = "editPostOk";

	/**
	 * 回复帖子失败提示
	 */
	public final static String CAFF_SNS_EDIT_POST_FALSE = "editPostFalse";

	/**
	 * 消息内容错误
	 */
	public final static String NOTIFY_ACCOUNT_MESSAGE_ERROR = "messageError";

	/**
	 * 没登录用户，不能回帖
	 */
	public final static String NOT_LOGINUSER = "not_loginuser";

	/**
	 * 黑名单用户
	 */
	public final static String NOTIFY_BLACK_ERROR = "blackError";

	/**
	 * 隐藏帖子成功
	 */
	public final static String POST_HIDED_OK = "hided_ok";

	/**
	 * 解开隐藏帖子成功
	 */
	public final static String POST_UN_HIDED_OK = "unhided_ok";

	/**
	 * 页码参数名
	 */
	public final static String INDEX = "index";

	/**
	 * 当前回帖实体
	 */
	private PelveVioPost _pelveVioPost;

	/**
	 * 帖子列表
	 */
	private List<PelveVioPost> _snsPosts;

	/**
	 * 帖子分页
	 */
	private LunaPage<PelveVioPost> _listSnsPosts;

	/**
	 * No password checker is supplied for this controller.
	 */
	@Override
	protected ISafePasswordChecker getSafePasswordChecker() {
		return null;
	}

	@Override
	public ILunaUserLogicBase<LunaUserBase> getUserLogic() {
		return RuntimeUserService.getRuntimeUserLogic();
	}

	/**
	 * 根据tid获取相应的所有帖子列表
	 * 
	 * @return
	 */
	public List<PelveVioPost> getSnsPosts() {
		// The id is read on every call but used only on the first, because the list stays cached
		// in _snsPosts for this instance.
		Long id = getRequestEnv().getParamLong(CAFF_SNS_THREAD_ID);
		if (_snsPosts == null) {
			_snsPosts = getLogicService().getSnsPosts(id);
		}
		return _snsPosts;
	}

	/**
	 * 获取回复实体
	 * 
	 * @return
	 */
	public PelveVioPost getPelveVioPost() {
		// Lazily built once: a new entity (no id yet) gets the current time as both created and
		// last-update date.
		if (_pelveVioPost == null) {
			_pelveVioPost = getEntity();
			if (_pelveVioPost != null) {
				if (_pelveVioPost.getId() == null) {
					_pelveVioPost.setCreatedDate(getCurrentTime());
					_pelveVioPost.setLastUpdate(getCurrentTime());
				}
			}
			if (_pelveVioPost != null) {
				// The session-parameter steps run in this order and only when an entity exists.
				Map<String, Object> params = getParams();
				refreshSession2Params(params);
				refreshSessionParams2Entity(_pelveVioPost);
				clearSessionParams(params);
			}

		}
		return _pelveVioPost;
	}

	/**
	 * 回复帖子
	 * 
	 * @return
	 */
	public String eidtPelveVioPost() {
		// 获取回复的楼层的thread，防止回复错楼层
		Long tid = getRequestEnv().getParamLong(CAFF_SNS_THREAD_ID);
		// Anonymous visitors get the NOT_LOGINUSER notice and are redirected before any thread
		// lookup.
		if (getLoginUser() == null) {
			setNotify(NOT_LOGINUSER);
			return redirect();
		}

		// The logic service's permission check for this user in this thread; when it fails the
		// reply is refused with CAFF_SNS_EDIT_POST_FALSE.
		if (getLogicService().isEqThreadCount(tid, getLoginUser().getId())) {
			// 获取引用的回帖
			Long sid = getRequestEnv().getParamLong(CAFF_SNS_POST_ID);
			// A positive sid makes the new post quote that post; zero or negative means no quote.
			if (sid > 0) {
				getPelveVioPost().setReferencePostId(sid);
			}
			// On failure the check methods have already set their own notice and nothing is saved.
			if (checkPostParams()) {
				// editPost fills thread id, creation date, user and floor index, updates the
				// thread and plate counters, then saves the post.
				getLogicService().editPost(tid, getLoginUser().getId(),
						getPelveVioPost(), getCurrentTime());
				// The post has its id only after the save above, so the cache is reset here, not
				// earlier.
				getLogicService()
						.resetCache(getPelveVioPost().getId());
				IPelveVioThreadLogic snsThreadLogic = getLogicFacade()
						.getService(IPelveVioThreadLogic.class);
				PelveVioThread thread = snsThreadLogic.getEntity(tid);
				snsThreadLogic.logModifyActionIf(thread);
				setNotify(CAFF_SNS_EDIT_POST_OK);
			}

		} else {
			setNotify(CAFF_SNS_EDIT_POST_FALSE);
		}
		return redirect();
	}

	/**
	 * 保存前检查回帖的参数。
	 * 
	 * @return true，如果参数验证成功。false，如果参数验证失败。
	 */
	protected boolean checkPostParams() {
		// The message is passed through Util.getRawTextJs first; the processed text is what gets
		// checked and, on success, written back into the post.
		String message = Util.getRawTextJs(getPelveVioPost().getMessage());
		if (checkMessage(message) && checkBlackUser()) {
			getPelveVioPost().setMessage(message);
			return true;
		}
		return false;
	}

	/**
	 * 保存发帖或回帖.
	 * 
	 * @return 操作数据
	 */
	@LunaOpLog(type = LunaOpType.EDIT_POST)
	protected LunaOpReturn doAddPelveVioPost() {

		// The save comes first so the operation-log data below can include the new id.
		doAddPelveVioPostTx();

		// 返回本次操作结果信息.
		return getPelveVioPostOpLogData(getPelveVioPost());
	}

	/**
	 * 返回本次操作结果信息.
	 * 
	 * @param pelveVioPost
	 *            实体实例。
	 * @return 操作结果信息。
	 */
	private LunaOpReturn getPelveVioPostOpLogData(PelveVioPost pelveVioPost) {

		// The log text is "[id]message", e.g. id 42 and message "hi" give "[42]hi"; the login user
		// must be present here.
		return new LunaOpReturn(LunaOpResult.SUCCEED, pelveVioPost.getId(),
				String.format("[%1$s]%2$s", pelveVioPost.getId(),
						pelveVioPost.getMessage()), getLoginUser().getId());
	}

	/**
	 * 保存发帖或回帖.<br>
	 */
	protected void doAddPelveVioPostTx() {
		// 保存实体
		getLogicService().saveEntityTX(getPelveVioPost());
	}

	/**
	 * 获取本帖的第一条帖子
	 * 
	 * @return
	 */
	public PelveVioPost getFirstPost() {
		// The list is cached by getSnsPosts, so both calls use one query; an empty thread gives
		// null.
		if (getSnsPosts().size() > 0) {
			return getSnsPosts().get(0);
		}
		return null;
	}

	/**
	 * 添加帖子浏览量
	 * 
	 * @return 总是返回 0
	 */
	public int getViewCount() {
		// Side effect only: a positive tid has its view count raised by one, and the return is 0
		// in every case.
		Long id = getRequestEnv().getParamLong(CAFF_SNS_THREAD_ID);
		if (id > 0) {
			getLogicService().editViewCount(id);
		}
		return 0;
	}

	/**
	 * 获取当前页的回复的楼层
	 * 
	 * @return
	 */
	public LunaPage<PelveVioPost> getListSnsPosts() {
		// Page of replies for the thread, oldest first, with floor 0 (the thread's first post)
		// left out; built once per instance.
		if (_listSnsPosts == null) {
			Long id = getRequestEnv().getParamLong(CAFF_SNS_THREAD_ID);
			PelveVioPostCondition condition = (PelveVioPostCondition) getPagingCondition(new PelveVioPostCondition());
			condition.eqThreadId(id);
			condition.notFloorIndex(0);
			condition.orderByAscCreatedDate();
			_listSnsPosts = getLogicService().getPageFromCache(condition);
		}
		return _listSnsPosts;
	}

	/**
	 * 判断请求的页码是否为第一页
	 * 
	 * @return
	 */
	public boolean isFirstPostPage() {
		// The requested page is clamped: 0 or less becomes 1, anything above the post count
		// becomes that count. E.g. index 5 with 3 posts becomes 3 and gives false; with 1 post it
		// becomes 1 and gives true; with no posts it becomes 0 and gives false.
		int index = getRequestEnv().getParamInt(INDEX);
		if (index <= 0) {
			index = 1;
		}
		if (index > getSnsPosts().size()) {
			index = getSnsPosts().size();
		}
		if (index == 1) {
			return true;
		}
		return false;
	}

	@Override
	public PelveVioPostCondition getPagingCondition() {
		// A non-positive tid yields no condition at all.
		Long tid = getRequestEnv().getParamLong(CAFF_SNS_THREAD_ID);
		if (tid <= 0) {
			return null;
		}

		IPelveVioThreadLogic threadLogic = getLogicFacade().getService(
				IPelveVioThreadLogic.class);

		// Building the condition also calls updateThread for a logged-in user, so each call has
		// that effect on the thread.
		if (getLoginUser() != null) {
			threadLogic.updateThread(tid, getLoginUser().getId());
		}

		// Unlike getListSnsPosts, this condition keeps floor 0.
		PelveVioPostCondition cd = super.getPagingCondition();
		cd.eqThreadId(tid);
		cd.orderByAscCreatedDate();
		return cd;
	}

	public PelveVioPost getReferencePost() {

		// A non-positive sid means there is no quoted post.
		Long sid = getRequestEnv().getParamLong(CAFF_SNS_POST_ID);
		if (sid <= 0) {
			return null;
		}
		return getEntity(sid);
	}

	private boolean checkMessage(String message) {
		// Rejects messages with no text or whose trimmed length is over 50000 characters, and sets
		// the message error notice.
		if (!StrUtil.hasText(message)
				|| message.trim().length() > 50000
				|| message == "") {
			setNotify(NOTIFY_ACCOUNT_MESSAGE_ERROR);
			return false;
		}
		return true;
	}

	private boolean checkBlackUser() {
		// Only reached after eidtPelveVioPost's login check, so getLoginUser() is present here.
		IPelveVioBlackLogic blackLogic = getLogicFacade().getService(
				IPelveVioBlackLogic.class);
		Long uerId = getLoginUser().getId();
		boolean black = blackLogic.checkBlackUser(uerId,
				PelveVioBlackType.NOT_ALLOWED_REPLY.getValue());

		// The user is refused when the blacklist logic reports them read-only or barred from
		// replying.
		if (blackLogic.checkOnlyRead(uerId) || black) {
			setNotify(NOTIFY_BLACK_ERROR);
			return false;
		}
		return true;
	}

	public boolean isLoginUserRead() {
		// True when the login user wrote floor 0 of the thread.
		Long tid = getRequestEnv().getParamLong(CAFF_SNS_THREAD_ID);
		return getLogicService().isLoginUserRead(tid, getLoginUser().getId());
	}

	public boolean isShielding() {
		// A post counts as shielded when its state equals SHIELDING's value.
		Long sid = getRequestEnv().getParamLong(CAFF_SNS_POST_ID);
		PelveVioPost snsPost = getEntity(sid);
		if (snsPost.getState() == PelveVioPostSate.SHIELDING.getValue()) {
			return true;
		}
		return false;
	}

	public String updateHided() {
		if (getLoginUser() == null) {
			setNotify(NOT_LOGINUSER);
			return redirect();
		}
		Long sid = getRequestEnv().getParamLong(CAFF_SNS_POST_ID);
		// Toggle: a shielded post returns to UNDEFINED with the unhide notice; any other state
		// becomes SHIELDING.
		if (isShielding()) {
			getLogicService().updateSate(sid,
					PelveVioPostSate.UNDEFINED.getValue());
			setNotify(POST_UN_HIDED_OK);
		} else {
			getLogicService().updateSate(sid,
					PelveVioPostSate.SHIELDING.getValue());
			setNotify(POST_HIDED_OK);
		}
		return redirect();
	}
}
