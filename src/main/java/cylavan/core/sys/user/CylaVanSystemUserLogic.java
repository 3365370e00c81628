/*
 * Loads the system user by SYSTEM_USER_ID with getEntityRaw and fills its required detail info
 * through the user logic before returning it.
 */
package cylavan.core.sys.user;

import luna.core.logic.LogicAbstract;

import cylavan.core.user.ICylaVanUserLogic;
import cylavan.core.user.CylaVanUser;

import org.springframework.stereotype.Service;

@Service("iCylaVanSystemUserLogic")
public class CylaVanSystemUserLogic 
		extends LogicAbstract<CylaVanUser>
		implements ICylaVanSystemUserLogic{

	@Override
	public CylaVanUser getSystemUser() {
		ICylaVanUserLogic userLogic = this.<ICylaVanUserLogic>getService(ICylaVanUserLogic.class);
		CylaVanUser user = getEntityRaw(ICylaVanSystemUserLogic.SYSTEM_USER_ID);
		// The detail filling runs on every call, since nothing here caches the user.
		userLogic.fillNeccessaryUserDetailInfo(user);
		return user;
	}
}
