/*
 * Service that rewrites a user's stored authority mapping from the authority ids the user object
 * currently reports, handing the transactional work to the authority logic.
 */
package luna.core.bizz.basicdata.user.auth;

import java.util.List;

import luna.core.bizz.basicdata.user.LunaUserBase;
import luna.core.bizz.basicdata.user.authority.ILunaAuthorityLogic;
import luna.core.logic.LogicAbstract;

import org.springframework.stereotype.Service;

/**
 * 授权相关业务逻辑类
 */
@Service("iLunaUserAuthLogic")
public class LunaUserAuthLogic extends LogicAbstract implements ILunaUserAuthLogic {

	@Override
	public void resetAuthorities(LunaUserBase lunaUser) {
		List<Long> authIds = lunaUser.getGrantedAuthorityIds();
		ILunaAuthorityLogic lunaAuthorityLogic =
				getLogicFacade().getService(ILunaAuthorityLogic.class);
		// The user's runtime class goes in as the entity type, so the authority logic resolves the
		// relation for that class.
		lunaAuthorityLogic.resetAuthorityTX(lunaUser.getClass(), lunaUser.getId(), authIds);
	}

}
