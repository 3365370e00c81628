/*
 * Handler for resetting a user's trade password: the original password is verified against the
 * login password rather than the trade password, and the modify step clears the trade password
 * through the password service.
 */
package cylavan.core.user.password;

import luna.core.bizz.basicdata.user.ILunaUserLogicBase;
import luna.core.bizz.basicdata.user.LunaUserBase;
import luna.core.bizz.basicdata.user.password.LoginPasswordChecker;
import luna.core.bizz.basicdata.user.password.ModifyPasswordHandlerBase;

import cylavan.core.user.CylaVanUser;

public class ResetTradePasswordHandler extends ModifyPasswordHandlerBase<ICylaVanPasswordLogic> {

	public ResetTradePasswordHandler(ICylaVanPasswordLogic cylaVanPasswordLogic, ILunaUserLogicBase userLogic) {
		super(cylaVanPasswordLogic, userLogic);
	}

	@Override
	public void doModify(Long userId, String newPassword) {
		// newPassword is not used; the service writes an empty string in place of the trade
		// password.
		this.getLunaPasswordLogic().resetTradePasswordByUser(userId);
	}

	@Override
	public boolean isOriginalPasswordOK(String originalPassword, LunaUserBase user) {
		// Any user type other than CylaVanUser is always rejected.
		if (user instanceof CylaVanUser) {
			// Proving the login password is what allows the reset.
			LoginPasswordChecker checker = new LoginPasswordChecker();
			return checker.isOriginalPasswordOK(originalPassword, user);
		}
		return false;
	}

}
