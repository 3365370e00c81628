/*
 * Declares authority operations: finding users holding the bonding-company authority, and granting
 * or revoking an authority key for user ids passed as varargs or as a list.
 */
package cylavan.core.user.auth;

import java.util.List;

import luna.core.bizz.basicdata.user.authority.ILunaAuthorityLogic;

import cylavan.core.user.CylaVanUser;

/**
 * 权限逻辑接口
 *
 */
public interface ICylaVanAuthorityLogic extends ILunaAuthorityLogic { 

	List<CylaVanUser> getBondingCompanyList();
	
	void revokeAuthNoTran (String authKey, Long... userIds);

	void revokeAuthNoTran (String authKey, List<Long> userIds);

	void grantAuthNoTran (String authKey, Long... userIds);

	void grantAuthNoTran (String authKey, List<Long> userIds);
}
