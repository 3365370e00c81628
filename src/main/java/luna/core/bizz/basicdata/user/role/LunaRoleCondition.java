/*
 * Adds where clauses for LunaRole queries, matching role key or role id to one value or to an IN
 * list. Each exists helper first adds an equality filter and then calls existsData on the same
 * field name. setSelectFiledRelationIdKey passes its arguments to the parent method, together with
 * LunaUserRoleRelation and the names roleKey, userId and roleId.
 */
package luna.core.bizz.basicdata.user.role;

import java.util.List;

import luna.core.bizz.basicdata.user.relation.ConditionRelationIdKey;

public class LunaRoleCondition extends ConditionRelationIdKey<LunaRole> {

	// role
	public void eqRoleKey(String roleKey) {
		addWhereCondition(eq("roleKey", roleKey));
	}

	public void inRoleKey(String... roleKeys) {
		addWhereCondition(in("roleKey", roleKeys));
	}

	public void inRoleKey(List<String> roleKeys) {
		addWhereCondition(in("roleKey", roleKeys));
	}

	public void eqRoleId(Long lunaRoleId) {
		addWhereCondition(eq("lunaRoleId", lunaRoleId));
	}

	public void inRoleId(Long... roleIds) {
		addWhereCondition(in("lunaRoleId", roleIds));
	}

	public void inRoleId(List<Long> roleIds) {
		addWhereCondition(in("lunaRoleId", roleIds));
	}

	public void exsitsRole(String roleKey) {
		eqRoleKey(roleKey);
		existsData("roleKey");
	}

	public void exsitsRole(Long lunaRoleId) {
		eqRoleId(lunaRoleId);
		existsData("lunaRoleId");
	}

	/**
	 * 把 entityAIds对应LunaUserRoleRelation(LunaRole与LunaUser的映射Bean),
	 * 设置为查询得结果的{@link LunaRole#getUserRoleRelation()}
	 * 
	 * 
	 * @param entityAIds
	 * @param entityAClass
	 *
	 */
	public void setSelectFiledRelationIdKey(List<Long> entityAIds, Class entityAClass) {
		setSelectFiledRelationIdKey(entityAIds, entityAClass, LunaUserRoleRelation.class, "roleKey", "userId", "roleId");
	}
}
