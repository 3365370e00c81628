/*
 * Binds an email address to the logged-in user in two steps. sendBindingMail validates the
 * userEmail parameter and the phone code, records a BINDING_MAIL time action holding the email,
 * and asks the mail logic to send a binding mail. The outcome is reported through a notify key
 * before redirecting. When the link is followed, isDoBindingMail validates the time action and
 * stores its note as the user's email.
 */
package luna.core.bizz.basicdata.user.mail;

import luna.core.bizz.basicdata.user.ILunaUserLogicBase;
import luna.core.bizz.basicdata.user.LunaUserBase;
import luna.core.bizz.sys.action.LunaTimeAction;
import luna.core.bizz.sys.action.LunaTimeActionSupportBeanBase;
import luna.core.bizz.sys.action.LunaTimeActionType;
import luna.core.bizz.sys.mail.ILunaMailLogic;
import luna.util.StrUtil;

/**
 * @param <U>
 *            用户实体对象
 * @param <UL>
 *            用户实体对应的 ILunaUserLogicBase 对象
 */
public abstract class LunaMailBindingBeanBase<U extends LunaUserBase, UL extends ILunaUserLogicBase<U>> extends
		LunaTimeActionSupportBeanBase<U, UL> {
	public static final String NOTIFY_SEND_MAIL_ERROR = "sendMailError";

	public String sendBindingMail() {
		String email = getParam("userEmail");
		if (StrUtil.isMail(email)) {
			// If the phone code check fails, this method sets no notify of its own and just
			// redirects.
			if (isVcodePhoneOK()) {
				LunaTimeAction timeAction = addLunaTimeAction(getLoginUser(), LunaTimeActionType.BINDING_MAIL, email);
				ILunaMailLogic lunaMailLogic = getLogicFacade().getService(ILunaMailLogic.class);
				if (lunaMailLogic.sendBindingMailBoxMail(getLoginUser(), timeAction))
					setNotify("sendMailOK");
				else
					setNotify(NOTIFY_SEND_MAIL_ERROR);
			}
		} else {
			setNotify("badMailFormat");
		}
		return redirect();
	}

	/**
	 * 绑定通过URL邮件进行, 需要点击URL
	 */
	private boolean bindingMailByURL() {
		LunaTimeAction timeAction = isLunaTimeActionOKInner();
		if (timeAction != null) {
			// The email comes from the action's note, written by sendBindingMail, and the action
			// id is passed with it.
			getUserLogic().modifyEmailTX(timeAction.getUserId(), timeAction.getNote(), timeAction.getLunaTimeActionId());
			return true;
		}
		return false;
	}

	public boolean isDoBindingMail() {
		return bindingMailByURL();
	}
}
