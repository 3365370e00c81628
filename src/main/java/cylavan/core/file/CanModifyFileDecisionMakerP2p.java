/*
 * Decides two file permissions for a user: whether a file type can be modified and whether a
 * private file can be viewed. Certificate files are locked once the user's identity is
 * authenticated or the identity logic reports an identity audit for the user. Private files are
 * visible to their owner and to users holding either audit authority. User data comes from
 * services fetched through the logic facade or the user cache.
 */
package cylavan.core.file;

import luna.core.bizz.basicdata.file.ICanModifyFileDecisionMaker;
import luna.core.bizz.basicdata.file.LunaFile;
import luna.core.bizz.basicdata.file.LunaFileType;
import luna.core.logic.LogicAbstract;

import cylavan.core.user.ICylaVanUserLogic;
import cylavan.core.user.CylaVanUser;
import cylavan.core.user.CylaVanUserWrapper;
import cylavan.core.user.auth.identity.ICylaVanAuthIdentityLogic;
import cylavan.core.user.cache.ICylaVanUserCacheLogic;

import org.springframework.stereotype.Service;

@Service("canModifyFileDecisionMakerP2p")
public class CanModifyFileDecisionMakerP2p extends LogicAbstract implements ICanModifyFileDecisionMaker {

	@Override
	public boolean isCanModifyFile(Long userId, LunaFileType fileType) {
		// Only certificate files are restricted; every other file type falls through to true.
		if (fileType == LunaFileType.CERTIFICATE) {
			ICylaVanUserLogic userLogic = getLogicFacade().getService(ICylaVanUserLogic.class);
			CylaVanUser user = userLogic.getUserRaw(userId);
			CylaVanUserWrapper wrapper = (CylaVanUserWrapper)user.getEntityWrapper();
			if (wrapper.isAuthedIdentity()) return false;
			else {
				ICylaVanAuthIdentityLogic identityLogic = getLogicFacade().getService(ICylaVanAuthIdentityLogic.class);
				// Even without an authenticated identity, a true answer from the identity logic's
				// auditing check also locks certificates.
				if (identityLogic.isHavingAuditingIdentityAuth(userId)) {
					return false;
				}
			}
		}
		return true;
	}

	@Override
	public boolean isCanViewPrivateFile(Long userId, LunaFile file) {
		if (file.getUserId().equals(userId)) return true;
		ICylaVanUserCacheLogic userCacheLogic = (ICylaVanUserCacheLogic)getService(ICylaVanUserCacheLogic.class);
		// Non-owners are looked up in the user cache, and the cached value is cast to CylaVanUser
		// before its authorities are checked.
		CylaVanUser user = (CylaVanUser)userCacheLogic.getValueFromCache(userId);
		if ((user.hasAuthority("R_AUDIT_IDENTITY"))||(user.hasAuthority("R_AUDIT_PHONE_BAND"))) {
			return true;
		}
		return false;
	}

}
