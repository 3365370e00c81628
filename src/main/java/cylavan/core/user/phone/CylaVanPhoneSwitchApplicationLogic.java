/*
 * Service for phone-switch applications that reuses the library logic and, when an application is
 * approved during auditing, resets the user cache entry for that application's user.
 */
package cylavan.core.user.phone;

import luna.core.bizz.auditing.AuditState;
import luna.core.bizz.basicdata.user.LunaUserBase;
import luna.core.bizz.basicdata.user.phone.LunaPhoneSwitchApplication;
import luna.core.bizz.basicdata.user.phone.LunaPhoneSwitchApplicationLogic;

import cylavan.core.user.cache.ICylaVanUserCacheLogic;

import org.springframework.stereotype.Service;

@Service("iCylaVanPhoneSwitchApplicationLogic")
public class CylaVanPhoneSwitchApplicationLogic
		extends
		LunaPhoneSwitchApplicationLogic
		implements ICylaVanPhoneSwitchApplicationLogic {

	@Override
	public Class<LunaPhoneSwitchApplication> getEntityClass() {
		// Sets the entity type that the inherited generic logic loads and saves.
		return LunaPhoneSwitchApplication.class;
	}

	@Override
	protected void exActionWhenAuditing(LunaUserBase user, AuditState auditState) {

		// Only approval resets the cache; other audit states leave it untouched.
		if (auditState == AuditState.APPROVED) {
			ICylaVanUserCacheLogic userCacheLogic = this.getService(ICylaVanUserCacheLogic.class);
			userCacheLogic.resetCache(user.getId());
		}
	}

}
