/*
 * A generic base for web beans that need a logged-in user, adding user lookups, phone verification
 * codes, safe-password checks, auditing and authority checks on top of WebBeanAbstract. Every
 * login query goes through one UserLoginInfo, built on first use from the subclass's user logic
 * and the request environment. The user-by-id, user-by-name, auditing item and vcode logic are
 * each kept in a field once found, so later calls reuse them, while a null result is looked up
 * again. Failures are reported by setting notify keys rather than by throwing. The one exception
 * is auditing, which throws unless a subclass overrides getAuditingHandler.
 */
package pelvevio.common;

import luna.core.bizz.auditing.IAuditingEntity;
import luna.core.bizz.auditing.IAuditingHandler;
import luna.core.bizz.basicdata.user.ILunaUserLogicBase;
import luna.core.bizz.basicdata.user.LunaUserBase;
import luna.core.bizz.basicdata.user.login.ILunaLoginInfo;
import luna.core.bizz.basicdata.user.login.UserLoginInfo;
import luna.core.bizz.basicdata.user.password.ISafePasswordChecker;
import luna.core.bizz.sys.sms.user.ILunaUserSmsInfoLogic;
import luna.core.bizz.sys.sms.user.LunaUserSmsInfo;
import luna.core.bizz.sys.sms.vcode.ILunaVcodePhoneLogic;
import luna.core.exception.LunaLogicException;
import luna.core.logic.ILogic;
import luna.core.ui.WebBeanAbstract;
import luna.data.IEntity;
import luna.data.condition.ICondition;

/**
 * 需要登录的WebBean设置；
 * 
 */
public abstract class WebBeanSnsUserSupport<E extends IEntity, L extends ILogic<E>, C extends ICondition, U extends LunaUserBase, UL extends ILunaUserLogicBase<U>>
	extends WebBeanAbstract<E, L, C>
	implements ILunaLoginInfo<U>, IAuditingHandler {

	/**
	 * Safe-password results are stored under this key through getNotifyInner and setNotifyInner,
	 * apart from the general notify.
	 */
	public static final String SESSION_SAFE_PASSWORD_KEY = "SESSION_SAFE_PASSWORD_KEY";

	/**
	 * Request parameter names; the constructor registers the password and phone-code ones as
	 * excluded session keys.
	 */
	public static final String PARAM_USER_ID = "userId";
	public static final String PARAM_USER_NAME = "username";
	public static final String PARAM_USER_EMAIL = "userEmail";
	public static final String PARAM_USER_PHONE = "userPhone";
	public static final String PARAM_SAFE_PASSOWRD = "safePassowrd";
	public static final String PARAM_ORIGINAL_PASSOWRD = "originalPassowrd";
	public static final String PARAM_CONFIRM_PASSOWRD = "confirmPassowrd";
	public static final String PARAM_VCODE_PHONE = "vcodePhone";
	public static final String PARAM_AUDITING_ID = "auditingId";
	public static final String PARAM_AUDITING_RESULT = "auditingResult";
	public static final String PARAM_AUDITING_NOTE = "auditingNote";

	/**
	 * Notify keys set by the checks in this class and its subclasses.
	 */
	public static final String NOTIFY_BAD_PHONE_FORMAT = "badPhoneFormat";
	public static final String NOTIFY_AUDITING_RESULT_ERROR = "auditingResultError";
	public static final String NOTIFY_AUDITING_NO_MATCHING_ITEM = "auditingNoMatchingItem";
	public static final String NOTIFY_BAD_MAIL_FORMAT = "badMailFormat";
	public static final String NOTIFY_SAFE_PASSOWRD_INCORRECT = "safePassowrdIncorrect";
	public static final String NOTIFY_CONFIRM_PASSOWRD_INCORRECT = "confirmPassowrdIncorrect";
	public static final String NOTIFY_SEND_MAIL_OK = "sendMailOK";

	public static final String NOTIFY_NO_USER_BY_ID = "noUserById";
	public static final String NOTIFY_NO_USER_BY_NAME = "noUserByName";
	public static final String NOTIFY_NO_AUTH = "noAuth";

	/**
	 * Per-bean state: the first non-null lookup result is kept here and reused.
	 */
	private UserLoginInfo<U, UL> _userLoginInfo;
	private U _userByName;
	private U _userById;
	private IEntity _auditingItem;
	private ILunaVcodePhoneLogic _vcodePhoneLogic;

	public WebBeanSnsUserSupport() {
		// Registers both confirming passwords, the safe password and the phone code with the base
		// class as keys excluded from the session.
		addExcludeSessionKey(PARAM_SAFE_PASSOWRD);
		addExcludeSessionKey(PARAM_ORIGINAL_PASSOWRD);
		addExcludeSessionKey(PARAM_CONFIRM_PASSOWRD);
		addExcludeSessionKey(PARAM_VCODE_PHONE);
	}

	// ■ —— 使用的业务层 ———————————————————————————————————————————
	
	public abstract UL getUserLogic();
	
	/**
	 * Supplied by the subclass; isSafePasswordOK calls it without a null check.
	 */
	protected abstract ISafePasswordChecker getSafePasswordChecker();

	public ILunaVcodePhoneLogic getVcodePhoneLogic() {
		if (_vcodePhoneLogic == null) {
			// Fetched from the logic service on first use, then reused.
			_vcodePhoneLogic = getLogicService(ILunaVcodePhoneLogic.class);
		}
		return _vcodePhoneLogic;
	}

	// ■ —— 实现登录用户接口 ———————————————————————————————————————————————

	public UserLoginInfo<U, UL> getUserLoginInfo() {
		if (_userLoginInfo == null) {
			// Built once per bean; isLogin, getLoginUser, refreshLoginUser and getLoginErrorType
			// all forward to this one instance, so they share its state.
			_userLoginInfo = new UserLoginInfo<U, UL>(getUserLogic(), getRequestEnv());
		}
		return _userLoginInfo;
	}

	@Override
	public boolean isLogin() {
		return getUserLoginInfo().isLogin();
	}

	@Override
	public U getLoginUser() {
		return getUserLoginInfo().getLoginUser();
	}
	
	@Override
	public void refreshLoginUser() {
		getUserLoginInfo().refreshLoginUser();
	}
	
	@Override
	public String getLoginErrorType() {
		return getUserLoginInfo().getLoginErrorType();
	}

	// ▲ ——————————————————————————————————————————————————————————————————

	// ■ —— 用户账户相关 ———————————————————————————————————————————————

	/**
	 * 实体用户信息
	 * 
	 * @return
	 */
	public U getUserById() {
		if (_userById == null) {
			// Looks up by getParamEid; when nothing is found the field stays null, so every later
			// call repeats the lookup and sets the notify again.
			_userById = getUserLogic().getEntity(getParamEid());
			if (_userById == null) {
				setNotify(NOTIFY_NO_USER_BY_ID);
			}
		}
		return _userById;
	}

	/**
	 * 登录用户信息
	 * 
	 * @return
	 */
	public U getUserByName() {
		U user = getUserByNameNoNotify();
		if (user == null) {
			setNotify(NOTIFY_NO_USER_BY_NAME);
		}
		return user;
	}

	public U getUserByNameNoNotify() {
		if (_userByName == null) {
			// Reads the raw "user" request parameter, not PARAM_USER_NAME, through a raw-typed
			// call, and casts the result to U.
			_userByName = (U) ((ILunaUserLogicBase) getUserLogic()).getUserByName(getRequestEnv().getParam("user"));
		}
		return _userByName;
	}

	/**
	 * An existence test that shares the getUserByNameNoNotify cache and sets no notify.
	 */
	public boolean isHasUserByName() {
		if (getUserByNameNoNotify() != null) {
			return true;
		}
		return false;
	}

	// ▲ ——————————————————————————————————————————————————————————————————

	// ■ —— 手机验证码 ——————————————————————————————————————————————————

	public boolean isVcodePhoneOK() {
		// Needs a logged-in user, since the login user's id is read directly.
		return isVcodePhoneOK(getLoginUser().getId());
	}

	public boolean isVcodePhoneOK(Long userId) {
		String vcodePhone = getParam(PARAM_VCODE_PHONE);
		// The code comes from the vcodePhone parameter, and the vcode logic judges it against the
		// current time.
		return getVcodePhoneLogic().isVcodePhoneOK(userId, vcodePhone, getCurrentTime(), getRequestEnv());
	}

	public String getNotifyVcodePhone() {
		return getVcodePhoneLogic().getNotifyVcodePhone(getRequestEnv());
	}

	public String getNotifySendVcodePhone() {
		return getVcodePhoneLogic().getNotifySendVcodePhone(getRequestEnv());
	}

	public String sendVcodePhone2PhoneTest() {
		// Sends a code to the phone given in the userPhone parameter, then returns the stored code
		// so a test can submit it.
		String phone = getParam(PARAM_USER_PHONE);
		getVcodePhoneLogic().sendVcodePhone(getLoginUser(), phone, getCurrentTime(), getRequestEnv());
		return getVcode4Test(getLoginUser());
	}

	/**
	 * Hooks passed to sendVcode2SafePhone; they stay empty unless overridden.
	 */
	protected String getSafePhoneVcodeType() {
		return "";
	}

	protected String getSafePhoneVcodeExtraNote() {
		return "";
	}

	public String sendVcodePhoneTest() {
		return sendVcodePhoneTest(getLoginUser());
	}

	public String sendVcodePhone2SafePhoneTest() {
		getVcodePhoneLogic().sendVcode2SafePhone(getLoginUser(), getCurrentTime(), getRequestEnv(), getSafePhoneVcodeType(), getSafePhoneVcodeExtraNote());
		return getVcode4Test(getLoginUser());
	}

	public String sendVcodePhoneTest(LunaUserBase user) {
		// Sends to the phone already stored on the given user.
		getVcodePhoneLogic().sendVcodePhone(user, user.getPhone(), getCurrentTime(), getRequestEnv());
		return getVcode4Test(user);
	}

	protected String getVcode4Test(LunaUserBase user) {
		// Reads back the code kept in the user's SMS info record.
		ILunaUserSmsInfoLogic lunaUserSmsInfoLogic = getLogicFacade().getService(ILunaUserSmsInfoLogic.class);
		LunaUserSmsInfo lunaUserSmsInfo = lunaUserSmsInfoLogic.getLunaUserSmsInfo(user.getId());
		return lunaUserSmsInfo.getVcode();
	}

	// ▲ —————————————————————————————————————————————————————————————————

	// ■ —— 密码 ——————————————————————————————————————————————————————————

	/**
	 * 返回供会话中使用的，当前密码校验信息
	 * 
	 * @return
	 */
	public String getNotifySafePassword() {
		return getNotifyInner(SESSION_SAFE_PASSWORD_KEY);
	}
	public void setNotifySafePassword(String notify) {
		setNotifyInner(SESSION_SAFE_PASSWORD_KEY, notify);
	}

	protected boolean isSafePasswordOK() {
		ISafePasswordChecker checker = getSafePasswordChecker();
		String safePassword = getParam(PARAM_SAFE_PASSOWRD);
		// The safePassowrd parameter is checked against the login user. A mismatch sets the
		// safe-password notify, not the general one.
		if (!checker.isOriginalPasswordOK(safePassword, getLoginUser())) {
			setNotifySafePassword(NOTIFY_SAFE_PASSOWRD_INCORRECT);
			return false;
		}
		return true;
	}
	
	// ▲ —————————————————————————————————————————————————————————————————

	// ■ —— 数据审核 ——————————————————————————————————————————————————————

	protected IAuditingHandler getAuditingHandler() {
		// With this default, auditing(), isAuditNeedSafePhoneVcode() and getAuditingItem() all
		// throw LunaLogicException until a subclass overrides it.
		throw new LunaLogicException("数据审核功能需要重写方法getAuditingHandler()");
	}
	
	public String auditing() {
		return getAuditingHandler().auditing();
	}
	
	public boolean isAuditNeedSafePhoneVcode() {
		return getAuditingHandler().isAuditNeedSafePhoneVcode();
	}

	public <T extends IAuditingEntity> T getAuditingItem() {
		if (_auditingItem == null) {
			// Copies auditingId from the request into the params map only when it is not already
			// there, so the handler can read it from params. For example, a request with
			// auditingId=7 puts 7L in the map.
			if (!getParams().containsKey(PARAM_AUDITING_ID)) {
				Long auditingId = getRequestEnv().getParamLong(PARAM_AUDITING_ID);
				getParams().put(PARAM_AUDITING_ID, auditingId);
			}
			// Stored as IEntity; the returned value is cast, unchecked, to whatever T the caller
			// expects.
			_auditingItem = (IEntity) getAuditingHandler().getAuditingItem();
		}
		return (T) _auditingItem;
	}
	// ▲ —————————————————————————————————————————————————————————————————

	// ■ —— 权限 ——————————————————————————————————————————————————
	
	public boolean checkAuth(String authKey) {
		// True only when a user is logged in and holds the authority; otherwise noAuth is set.
		if (getLoginUser() != null && getLoginUser().hasAuthority(authKey)) {
			return true;
		}
		setNotify(NOTIFY_NO_AUTH);
		return false;
	}
	public boolean checkAuthNoNotify(String authKey) {
		// The same test as checkAuth, without the notify.
		if (getLoginUser() != null && getLoginUser().hasAuthority(authKey)) {
			return true;
		}
		return false;
	}

	// ▲ —————————————————————————————————————————————————————————————————
}
