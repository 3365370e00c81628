/*
 * Data operations on users' bank accounts: listing every bank a user holds and changing which one
 * is the default.
 */
package luna.core.bizz.basicdata.bank;

import java.util.List;

import luna.core.logic.ILogic;

public interface ILunaBankLogic extends ILogic<LunaBank>
{
	/**
	 * 获取用户的所有银行
	 */
	List<LunaBank> getUserBanks(Long userId);
	
	/**
	 * 修改默认银行
	 */
	void modifyDefaultBankNoTran(Long lunaBankId, Long userId);
}
