/*
 * Checks a supplied password against a user's trade password: it encodes the input with the user's
 * exkey and compares the result to the stored value, or defers to the login-password checker when
 * the user has no trade password yet.
 */
package cylavan.core.user.password;

import luna.core.bizz.basicdata.user.LunaUserBase;
import luna.core.bizz.basicdata.user.password.ISafePasswordChecker;
import luna.core.bizz.basicdata.user.password.LoginPasswordChecker;
import luna.util.encode.EncodeUtil;

import cylavan.core.user.CylaVanUser;
import cylavan.core.user.CylaVanUserWrapper;

public class TradePasswordChecker implements ISafePasswordChecker {

	@Override
	public boolean isOriginalPasswordOK(String originalPassword, LunaUserBase user) {
		if (user instanceof CylaVanUser) {
			CylaVanUser cylaVanUser = (CylaVanUser) user;
			// The cast requires the user's entity wrapper to be a CylaVanUserWrapper; any other
			// wrapper throws ClassCastException.
			CylaVanUserWrapper wrapper = (CylaVanUserWrapper) cylaVanUser.getEntityWrapper();
			// 如果尚无交易密码, 则用登录密码代替交易密码
			if (wrapper.isHasTradePassword() == false) {
				LoginPasswordChecker checker = new LoginPasswordChecker();
				return checker.isOriginalPasswordOK(originalPassword, user);
			}
			// getExkey() must not be null, since toString() is called on it.
			String encodedPassword = EncodeUtil.getEncodedPassword(originalPassword, user.getExkey().toString());
			return encodedPassword.equals(cylaVanUser.getTradePassword());
		}
		// Any user type other than CylaVanUser is always rejected.
		return false;
	}

}
