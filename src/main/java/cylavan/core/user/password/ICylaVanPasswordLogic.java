/*
 * Password service contract that adds trade-password operations, keyed by user id, to the
 * library's password logic.
 */
package cylavan.core.user.password;

import luna.core.bizz.basicdata.user.password.ILunaPasswordLogic;

public interface ICylaVanPasswordLogic extends ILunaPasswordLogic {
	/** 用户修改自己的交易密码 */
	public void modifyTradePasswordByUser(Long userId, String tradePassword);

	/** 用户重置自己的交易密码 */
	public void resetTradePasswordByUser(Long userId);
}
