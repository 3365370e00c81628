/*
 * Declares the system-user lookup and fixes the system account's id at 1.
 */
package cylavan.core.sys.user;

import luna.core.logic.ILogic;

import cylavan.core.user.CylaVanUser;

public interface ICylaVanSystemUserLogic extends ILogic<CylaVanUser>{
	public CylaVanUser getSystemUser();
	public static final Long SYSTEM_USER_ID = 1L;
}
