/*
 * Fetches the user-role relation rows for a set of users. Both overloads filter with the inherited
 * inUserId and run the query through getItems, taking the ids as either an array or a list.
 */
package luna.core.bizz.basicdata.user.role;

import java.util.List;

import luna.core.logic.LogicAbstract;

import org.springframework.stereotype.Service;

/**
 * `ILunaUserRoleRelationLogic`实现类.
 * 
 * 
 */
@Service("iLunaUserRoleRelationLogic")
public class LunaUserRoleRelationLogic extends
		LogicAbstract<LunaUserRoleRelation> implements
		ILunaUserRoleRelationLogic {

	/**
	 * @see luna.core.bizz.basicdata.user.role.ILunaUserRoleRelationLogic#getUserRoleRelations(java.lang.Long[])
	 */
	@Override
	public List<LunaUserRoleRelation> getUserRoleRelations(Long... userIds) {
		LunaUserRoleRelationCondition cd = new LunaUserRoleRelationCondition();
		// inUserId is inherited from ConditionUser, so it matches rows whose userId is in the
		// given ids.
		cd.inUserId(userIds);

		// Returns every relation row for the given users, so one user with several roles yields
		// several rows.
		return this.getItems(cd);
	}

	/**
	 * @see luna.core.bizz.basicdata.user.role.ILunaUserRoleRelationLogic#getUserRoleRelations(java.util.List)
	 */
	@Override
	public List<LunaUserRoleRelation> getUserRoleRelations(List<Long> userIds) {
		LunaUserRoleRelationCondition cd = new LunaUserRoleRelationCondition();
		cd.inUserId(userIds);

		return this.getItems(cd);
	}

}
