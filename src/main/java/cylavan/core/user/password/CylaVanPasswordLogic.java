/*
 * Service that writes a user's trade password: each method loads the user through the inherited
 * user logic, changes the trade-password field and saves the entity back with saveEntityTX.
 */
package cylavan.core.user.password;

import luna.core.bizz.basicdata.user.password.LunaPasswordLogic;

import cylavan.core.user.CylaVanUser;

import org.springframework.stereotype.Service;

@Service("iCylaVanPasswordLogic")
public class CylaVanPasswordLogic extends LunaPasswordLogic implements ICylaVanPasswordLogic {

	@Override
	public void modifyTradePasswordByUser(Long userId, String tradePassword) {
		CylaVanUser user = (CylaVanUser) this.getUserLogic().getEntity(userId);
		// The stored value is the wrapped form of the input, not the raw text, and wrapping takes
		// the loaded user.
		String encodedPassword = this.wrapPassword(user, tradePassword);
		user.setTradePassword(encodedPassword);
		this.getUserLogic().saveEntityTX(user);
	}

	@Override
	public void resetTradePasswordByUser(Long userId) {
		CylaVanUser user = (CylaVanUser) this.getUserLogic().getEntity(userId);
		// The user id is the only input; no new password is taken.
		user.setTradePassword("");
		this.getUserLogic().saveEntityTX(user);
	}

}
