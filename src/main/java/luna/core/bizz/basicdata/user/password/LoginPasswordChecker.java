/*
 * Accepts a candidate password when encoding it with the user's exkey gives exactly the stored
 * password; the user's exkey must be non-null.
 */
package luna.core.bizz.basicdata.user.password;

import luna.core.bizz.basicdata.user.LunaUserBase;
import luna.util.encode.EncodeUtil;

public class LoginPasswordChecker implements ISafePasswordChecker {

	@Override
	public boolean isOriginalPasswordOK(String orgMayBeWrapPassword, LunaUserBase user) {
		String sqlOriginalPassowrd = EncodeUtil.getEncodedPassword(orgMayBeWrapPassword, user.getExkey().toString());
		if (sqlOriginalPassowrd.equals(user.getPassword()))
			return true;
		return false;
	}

}
