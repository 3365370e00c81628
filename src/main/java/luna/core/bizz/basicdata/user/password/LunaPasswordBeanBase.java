/*
 * Web bean behind three password flows: a logged-in user changing a password, a user resetting a
 * forgotten password, and an administrator resetting another user's password. A change checks the
 * new and confirm fields, the phone code and the original password, then passes the change to a
 * ModifyLoginPasswordHandler. A self-service reset matches username and phone behind an image code
 * and creates a RESET_PASSWORD time action whose code goes into the reset URL. That action, plus a
 * phone code, then sets a random six-digit password. Both reset paths store the new password in
 * the session and send it by SMS.
 */
package luna.core.bizz.basicdata.user.password;

import java.util.Map;

import luna.core.bizz.basicdata.user.ILunaUserLogicBase;
import luna.core.bizz.basicdata.user.LunaUserBase;
import luna.core.bizz.basicdata.user.LunaUserWrapperBase;
import luna.core.bizz.sys.action.LunaTimeAction;
import luna.core.bizz.sys.action.LunaTimeActionSupportBeanBase;
import luna.core.bizz.sys.action.LunaTimeActionType;
import luna.core.bizz.sys.sms.ILunaSmsLogic;
import luna.util.ArrayUtil;
import luna.util.StrUtil;
import luna.util.WebEnv;
import luna.util.oplog.LunaOpLog;
import luna.util.oplog.LunaOpResult;
import luna.util.oplog.LunaOpReturn;
import luna.util.oplog.LunaOpType;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * @param <U>
 *            用户实体对象
 * @param <UL>
 *            用户实体对应的 ILunaUserLogicBase 对象
 */
public abstract class LunaPasswordBeanBase<U extends LunaUserBase, UL extends ILunaUserLogicBase<U>> extends
		LunaTimeActionSupportBeanBase<U, UL> {

	private final Log _logger = LogFactory.getLog(LunaPasswordBeanBase.class);

	/**
	 * Request parameters cached by getParams, with session-saved values merged in once per bean
	 * instance.
	 */
	private Map<String, Object> _paramsLocal;

	public static final String PARAM_NEW_PASSOWRD = "newPassowrd";

	public static final String PARAM_USER_PHONE = "userPhone";

	/**
	 * Session key holding the generated password, so getLoginPasswordReset can show it after the
	 * redirect.
	 */
	private static final String PARAM_LOGIN_PASSWORD_RESET = "loginPasswordReset"; // 重置的原始密码

	public static final String NOTIFY_ORIGINAL_PASSOWRD_INCORRECT = "originalPassowrdIncorrect";
	public static final String NOTIFY_NEW_PASSOWRD_EMPTY = "newPassowrdEmpty";
	public static final String NOTIFY_MODIFY_PASSOWRD_OK = "modifyPassowrdOK";

	public static final String NOTIFY_ID_PHONE_MISMATCH = "idPhoneMismatch";
	public static final String NOTIFY_RESET_PASSWORD_PRE_AUTH_OK = "resetPasswordPreAuthOK";
	public static final String NOTIFY_RESET_PASSWOR_OK = "resetPasswordOK";

	public String modifyLoginPasswordByUser() {
		doModifyLoginPasswordByUser();
		return redirect();
	}

	@LunaOpLog(type = LunaOpType.MODIFY_PASSWORD)
	protected LunaOpReturn doModifyLoginPasswordByUser() {
		// Uses the default login-password handler; subclasses can pass another handler to
		// modifyPassword directly.
		boolean result = modifyPassword(getModifyPasswordHandler());
		LunaOpResult opResult = result ? LunaOpResult.SUCCEED : LunaOpResult.FAIL;
		String note = result ? "" : getNotifyNoRemove(); // 不需要获取后删除
		return new LunaOpReturn(opResult, null, note, getLoginUser().getId());
	}

	/**
	 * A new handler is built on each call from the password logic service and this bean's user
	 * logic.
	 */
	private IModifyPasswordHandler getModifyPasswordHandler() {
		ILunaPasswordLogic lunaPasswordLogic = getLogicFacade().getService(ILunaPasswordLogic.class);
		return new ModifyLoginPasswordHandler(lunaPasswordLogic, getUserLogic());
	}

	/**
	 * An empty new password is checked before the match: new empty with confirm "x" gives
	 * newPassowrdEmpty. Only when new equals confirm do the phone code and original password get
	 * checked.
	 */
	protected boolean modifyPassword(IModifyPasswordHandler handler) {
		String originalPassword = getParam("originalPassowrd");
		String newPassword = getParam(PARAM_NEW_PASSOWRD);
		String confirmPassword = getParam("confirmPassowrd");

		if (!StrUtil.hasText(newPassword)) {
			setNotify("newPassowrdEmpty");
		} else if (newPassword.equals(confirmPassword)) {
			return modifyPasswordNoNewPasswordChecking(originalPassword, newPassword, handler);
		} else {
			setNotify("confirmPassowrdIncorrect");
		}
		return false;
	}

	/**
	 * The phone code must pass first, and this method sets no notify if it fails. A blank original
	 * password is reported as incorrect without calling the checker.
	 */
	protected boolean modifyPasswordNoNewPasswordChecking(String originalPassword, String newPassword,
			IModifyPasswordHandler handler) {
		if (isVcodePhoneOK()) {
			if (StrUtil.hasText(originalPassword) && handler.isOriginalPasswordOK(originalPassword, getLoginUser())) {
				handler.doModify(getLoginUser().getId(), newPassword);
				// Reloads the cached login user so later reads in this request see the changed
				// entity.
				refreshLoginUser();
				setNotify("modifyPassowrdOK");
				return true;
			} else {
				setNotify("originalPassowrdIncorrect");
			}
		}
		return false;
	}

	@Override
	public Map<String, Object> getParams() {
		// Session values are copied into the map before the session copy is cleared; reversing the
		// order would lose them.
		if (_paramsLocal == null) {
			_paramsLocal = super.getParams();
			// 注意先后次序
			refreshSession2Params(_paramsLocal); // 自动Session值
			clearSessionParams(_paramsLocal); // 然后清空Session值
		}
		return _paramsLocal;
	}

	/**
	 * 通过用户名和手机号码进行预认证, 成功后跳转到密码重置页
	 */
	public String resetLoginPasswordByUserPreAuth() {
		LunaTimeAction timeAction = resetLoginPasswordByUserPreAuthNoWebRedirect();
		if (timeAction != null) {
			// With site root R and action code K, the default builds R/reset_password.htm?c=K; the
			// page path can be overridden by the web_resetPassURL setting.
			String resetPasswordURL = WebEnv.SINGLETON.getConfig("web_resetPassURL", "/reset_password.htm");
			// 跳转到密码重置申请页
			final String url = String.format("%1$s%2$s?c=%3$s", getWebUrlRootNoEndSlash(), resetPasswordURL,
					timeAction.getActionCode());
			return getRequestEnv().redirect(url);
		}
		return redirect();
	}

	public LunaTimeAction resetLoginPasswordByUserPreAuthNoWebRedirect() {
		// Parameters are saved to the session first, so after a failed check the redirected form
		// can be refilled through getParams.
		refreshParams2Session();
		if (isVcodeImageOK()) {
			String username = getParam("username");
			String phone = getParam(PARAM_USER_PHONE);
			// The mismatch notify is set up front and replaced only on success. A blank field, an
			// unknown user or a different phone all report idPhoneMismatch, while a failed image
			// code returns before this line.
			setNotify(NOTIFY_ID_PHONE_MISMATCH);
			if (StrUtil.hasText(username) && StrUtil.hasText(phone)) {
				LunaUserBase user = getUserLogic().getUserByName(username);
				if (user != null && phone.equals(user.getPhone())) {
					setNotify(NOTIFY_RESET_PASSWORD_PRE_AUTH_OK);
					return addLunaTimeAction(user, LunaTimeActionType.RESET_PASSWORD);
				}
			}
		}
		return null; // redirect回去
	}

	/**
	 * 向正在重置密码的用户发送手机验证码
	 */
	public void sendVcodePhone4ResetPassword() {
		// Does nothing when no time action is available; the code goes to the phone stored on the
		// user, not to one taken from the request.
		LunaUserBase user = getResetingUser();
		if (user != null) {
			getVcodePhoneLogic().sendVcodePhone(user, user.getPhone(), getCurrentTime(), getRequestEnv());
		}
	}

	private U getResetingUser() {
		if (isLunaTimeActionAvailable()) {
			LunaTimeAction timeAction = getLunaTimeAction();
			// The target user comes from the time action, so it is fixed at pre-auth time.
			return getUserLogic().getEntity(timeAction.getUserId());
		}
		return null;
	}

	/**
	 * Only For Test.
	 * 
	 * @return 发送到页面的验证字符, 只用于测试
	 */
	public String sendVcodePhone4ResetPasswordTest() {
		sendVcodePhone4ResetPassword();
		// Returns the code sent, read back for the same reset user.
		return getVcode4Test(getResetingUser());
	}

	/**
	 * 用户自己重置登录密码
	 */
	public String resetLoginPasswordByUser() {
		LunaTimeAction timeAction = isLunaTimeActionOKInner();
		// Both a valid time action and a phone code for that action's user are needed; otherwise
		// nothing changes and the bean just redirects.
		if (timeAction != null && isVcodePhoneOK(timeAction.getUserId())) {
			doResetLoginPasswordByUser(timeAction);
		}
		return redirect();
	}

	@LunaOpLog(type = LunaOpType.RESET_PASSWORD)
	protected LunaOpReturn doResetLoginPasswordByUser(LunaTimeAction timeAction) {
		String newPassword = StrUtil.getRandom6Number();
		IModifyPasswordHandler handler = getModifyPasswordHandler();
		// The action id is given to the handler before doModify, tying the change to this reset
		// action.
		handler.setLunaTimeActionId(timeAction.getLunaTimeActionId());
		handler.doModify(timeAction.getUserId(), newPassword);
		// Keeping the plain password in the session lets getLoginPasswordReset return it on the
		// next page.
		getRequestEnv().addSessionValue(PARAM_LOGIN_PASSWORD_RESET, newPassword);
		// SMS errors are caught and logged inside, so they do not undo the reset.
		resetLoginPasswordSentSmsNotify(timeAction.getUserId(), newPassword);
		setNotify(NOTIFY_RESET_PASSWOR_OK);
		return new LunaOpReturn(LunaOpResult.SUCCEED, null, null, timeAction.getUserId());
	}

	private void resetLoginPasswordSentSmsNotify(Long userId, String newPassword) {
		try {
			U user = getUserLogic().getEntity(userId);
			LunaUserWrapperBase userWrapper = (LunaUserWrapperBase) user.getEntityWrapper();
			String message = WebEnv.SINGLETON.getConfig("sms_tem_resetPass",
					"用户名 ：%1$s，登录密码：%2$s");
			message = String.format(message, userWrapper.getUsernameMask(), newPassword);
			ILunaSmsLogic lunaSmsLogic = getLogicFacade().getService(ILunaSmsLogic.class);
			lunaSmsLogic.send(user, ArrayUtil.toList(new String[] { user.getPhone() }), true, message, getCurrentTime(),
					null);
		} catch (Exception e) {
			_logger.error("resetLoginPasswordSentSmsNotify() Error, userId=" + userId, e);
		}
	}

	public String getLoginPasswordReset() {
		return getRequestEnv().getSessionValue(PARAM_LOGIN_PASSWORD_RESET);
	}

	/**
	 * 系统管理员重置用户登录密码
	 */
	public String resetLoginPasswordBySys() {
		// The target is whatever getUserByName finds, and the phone code is checked with the
		// no-argument isVcodePhoneOK rather than for the target's id.
		if (getUserByName() != null && isVcodePhoneOK()) {
			doResetLoginPasswordBySys();
		}
		return redirect();
	}

	@LunaOpLog(type = LunaOpType.RESET_PASSWORD)
	protected LunaOpReturn doResetLoginPasswordBySys() {
		// No time action id is set on the handler here. The user id goes in the second
		// LunaOpReturn argument, unlike the self-service reset.
		String newPassword = StrUtil.getRandom6Number();
		IModifyPasswordHandler handler = getModifyPasswordHandler();
		handler.doModify(getUserByName().getId(), newPassword);
		getRequestEnv().addSessionValue(PARAM_LOGIN_PASSWORD_RESET, newPassword);
		resetLoginPasswordSentSmsNotify(getUserByName().getId(), newPassword);
		setNotify(NOTIFY_RESET_PASSWOR_OK);
		return new LunaOpReturn(LunaOpResult.SUCCEED, getUserByName().getId(), null, null);
	}
}
