/*
 * Handler that the password bean passes to the library's modify routine for a trade-password
 * change: it checks the original password with the trade-password checker, then stores the new one
 * through the password service.
 */
package cylavan.core.user.password;

import luna.core.bizz.basicdata.user.ILunaUserLogicBase;
import luna.core.bizz.basicdata.user.LunaUserBase;
import luna.core.bizz.basicdata.user.password.ModifyPasswordHandlerBase;

import cylavan.core.user.CylaVanUser;

public class ModifyTradePasswordHandler extends ModifyPasswordHandlerBase<ICylaVanPasswordLogic> {

	public ModifyTradePasswordHandler(ICylaVanPasswordLogic cylaVanPasswordLogic, ILunaUserLogicBase userLogic) {
		super(cylaVanPasswordLogic, userLogic);
	}

	@Override
	public void doModify(Long userId, String newPassword) {
		// The service wraps newPassword before saving it, so the raw value is not stored.
		this.getLunaPasswordLogic().modifyTradePasswordByUser(userId, newPassword);
	}

	@Override
	public boolean isOriginalPasswordOK(String originalPassword, LunaUserBase user) {
		// Any user type other than CylaVanUser is always rejected.
		if (user instanceof CylaVanUser) {
			// The checker compares against the login password when the user has no trade password
			// yet.
			TradePasswordChecker tradePasswordChecker = new TradePasswordChecker();
			return tradePasswordChecker.isOriginalPasswordOK(originalPassword, user);
		}
		return false;
	}

}
