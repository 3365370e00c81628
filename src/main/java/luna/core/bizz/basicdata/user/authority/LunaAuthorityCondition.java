/*
 * Builds query criteria over authority rows by adding where-clauses for code or id matches, single
 * or in a set, plus existence checks. The relation method picks the role or user mapping table
 * that links authorities to their owners.
 */
package luna.core.bizz.basicdata.user.authority;

import java.util.List;

import luna.core.bizz.basicdata.user.relation.ConditionRelationIdKey;
import luna.core.bizz.basicdata.user.role.LunaRole;

/**
 * 权限查询对象<br>
 */
public class LunaAuthorityCondition
		extends ConditionRelationIdKey<LunaAuthority> {

	/** 权限编码 */
	public void eqAuthKey(String authKey) {
		this.addWhereCondition(this.eq("authKey", authKey));
	}

	/** 权限ID */
	public void eqAuthId(Long authId) {
		this.addWhereCondition(
				this.eq("lunaAuthorityId", authId));
	}

	/** 权限编码[集] */
	public void inAuthKey(String... authKeys) {
		this.addWhereCondition(
				this.in("authKey", authKeys));
	}

	/** 权限编码[集] */
	public void inAuthKey(List<String> authKeys) {
		this.addWhereCondition(
				this.in("authKey", authKeys));
	}

	/** 权限ID[集] */
	public void inLunaAuthorityId(Long... authIds) {
		this.addWhereCondition(
				this.in("lunaAuthorityId", authIds));
	}

	/** 权限ID[集] */
	public void inLunaAuthorityId(List<Long> authIds) {
		this.addWhereCondition(
				this.in("lunaAuthorityId", authIds));
	}

	/** 权限编码是否存在 */
	public void existAuthKey(String authKey) {
		this.eqAuthKey(authKey);
		this.existsData("authKey");
	}

	/** 权限Id是否存在 */
	public void existAuthId(Long authId) {
		this.eqAuthId(authId);
		this.existsData("lunaAuthorityId");
	}

	/** 根据用户或角色ID设置关联的权限查询字段 */
	public void setSelectFiledRelationIdKey(
			List<Long> userOrRoleIds, Class classUserOrRole) {

		// 角色
		if (LunaRole.class.equals(classUserOrRole)) {

			// Only exactly LunaRole.class takes the role relation keyed by roleId. Any other
			// class, including null or a LunaRole subclass, falls to the user relation keyed by
			// userId. Both branches pass authKey and authorityId as the authority-side field
			// names.
			setSelectFiledRelationIdKey(userOrRoleIds, classUserOrRole,
					LunaRoleAuthorityRelation.class, "authKey",
					"roleId",
					"authorityId");
		}
		else {
			setSelectFiledRelationIdKey(userOrRoleIds, classUserOrRole,
					LunaUserAuthorityRelation.class, "authKey",
					"userId",
					"authorityId");
		}

	}

}
