/*
 * Prototype-scoped web controller for password actions on this application's users: changing or
 * resetting the trade password, and a permission-gated system reset of the login password. Each
 * public action calls a private step, then returns redirect(). Each step builds a handler around
 * the password service and the user logic and hands it to an inherited modify routine. The steps
 * carry LunaOpLog and return a LunaOpReturn holding the user id, which the operation log records.
 */
package cylavan.core.user.password;

import luna.core.bizz.basicdata.user.password.IModifyPasswordHandler;
import luna.core.bizz.basicdata.user.password.ISafePasswordChecker;
import luna.core.bizz.basicdata.user.password.LunaPasswordBeanBase;
import luna.util.oplog.LunaOpLog;
import luna.util.oplog.LunaOpResult;
import luna.util.oplog.LunaOpReturn;
import luna.util.oplog.LunaOpType;

import cylavan.core.user.ICylaVanUserLogic;
import cylavan.core.user.CylaVanUser;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Scope(value = "prototype")
@Controller("cylaVanUserPasswordBean")
public class CylaVanUserPasswordBean extends LunaPasswordBeanBase<CylaVanUser, ICylaVanUserLogic> {

	/**
	 * Notify key, set only when the reset succeeds.
	 */
	public static final String NOTIFY_RESET_TRADE_PASSOWRD_OK = "resetTradePasswordOK";

	@Override
	public ICylaVanUserLogic getUserLogic() {
		return this.getLogicFacade().getService(ICylaVanUserLogic.class);
	}

	@Override
	protected ISafePasswordChecker getSafePasswordChecker() {
		return new TradePasswordChecker();
	}

	public String modifyTradePasswordByUser() {
		doModifyTradePasswordByUser();
		return redirect();
	}

	/**
	 * The handler checks the original password against the current trade password; its doModify
	 * stores the new trade password through the password service.
	 */
	@LunaOpLog(type = LunaOpType.MODIFY_TRADE_PASSWOR)
	private LunaOpReturn doModifyTradePasswordByUser() {
		ICylaVanPasswordLogic passwordLogic = this.getLogicFacade().getService(ICylaVanPasswordLogic.class);
		IModifyPasswordHandler handler = new ModifyTradePasswordHandler(passwordLogic, this.getUserLogic());
		this.modifyPassword(handler);
		// 记录操作日志所需的对象
		Long userId = this.getLoginUser().getCylaVanUserId();
		return new LunaOpReturn(LunaOpResult.SUCCEED, null, null, userId);
	}

	public String resetTradePassword() {
		doResetTradePassword();
		return redirect();
	}

	@LunaOpLog(type = LunaOpType.RESET_TRADE_PASSWOR)
	private LunaOpReturn doResetTradePassword() {
		// Request parameter names are read exactly as spelled here, so the page must post fields
		// with these names.
		String originalPassowrd = this.getParam("originalPassowrd");
		String newPassowrd = this.getParam("newPassowrd");
		ICylaVanPasswordLogic passwordLogic = this.getLogicFacade().getService(ICylaVanPasswordLogic.class);
		IModifyPasswordHandler handler = new ResetTradePasswordHandler(passwordLogic, this.getUserLogic());
		// ResetTradePasswordHandler checks the original password against the login password, and
		// its doModify ignores newPassowrd; the inherited routine used here skips checks on the
		// new password.
		boolean isOK = this.modifyPasswordNoNewPasswordChecking(originalPassowrd, newPassowrd, handler);
		if (isOK) {
			this.setNotify(NOTIFY_RESET_TRADE_PASSOWRD_OK);
		}
		// 记录操作日志所需的对象
		Long userId = this.getLoginUser().getId();
		return new LunaOpReturn(LunaOpResult.SUCCEED, null, null, userId);
	}

	@Override
	public String resetLoginPasswordBySys() {
		// Without the R_RESET_PASSWORD permission the action only redirects and resets nothing.
		if (this.checkAuth("R_RESET_PASSWORD") == true) {
			return super.resetLoginPasswordBySys();
		}
		return this.redirect();
	}

}
