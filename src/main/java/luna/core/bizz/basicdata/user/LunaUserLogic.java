/*
 * Concrete user logic for LunaUser. It fills in the hooks LunaUserLogicBase needs: the entity
 * class, typed array conversion and a fresh LunaUserCondition.
 */
package luna.core.bizz.basicdata.user;

import java.util.List;

import luna.util.ArrayUtil;

import org.springframework.stereotype.Service;

@Service("iLunaUserLogic")
public class LunaUserLogic extends LunaUserLogicBase<LunaUser>
		implements ILunaUserLogic {
	@Override
	public Class<LunaUser> getEntityClass() {
		return LunaUser.class;
	}

	@Override
	protected LunaUser[] toArray(List<LunaUser> entities) {
		// The empty array only fixes the element type, so callers get a real LunaUser[].
		return ArrayUtil.toArray(entities, new LunaUser[]{});
	}

	@Override
	protected LunaUserConditionBase<LunaUser> getNewUserCondition() {
		return new LunaUserCondition();
	}

	@Override
	public void resetUserCache(Long userId) {
	}

}
