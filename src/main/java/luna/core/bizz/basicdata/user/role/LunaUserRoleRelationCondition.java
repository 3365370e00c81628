/*
 * Builds queries on user-role relation rows. Each method adds a where or order clause for the role
 * id or the relation id, on top of the user filters inherited from ConditionUser.
 */
package luna.core.bizz.basicdata.user.role;

import java.util.List;
import java.util.Set;

import luna.core.bizz.basicdata.user.ConditionUser;

/**
 * 用户和角色关系映射的查询`Condition`类.
 * 
 * 
 */
public class LunaUserRoleRelationCondition extends
		ConditionUser<LunaUserRoleRelation> {

	public void eqRoleId(Long id) {
		this.addWhereCondition(this.eq("roleId", id));
	}

	public void inRoleId(Long... ids) {
		// The varargs, Set and List overloads all produce the same IN clause on roleId.
		this.addWhereCondition(this.in("roleId", ids));
	}

	public void inRoleId(Set<Long> ids) {
		this.addWhereCondition(this.in("roleId", ids));
	}

	public void inRoleId(List<Long> ids) {
		this.addWhereCondition(this.in("roleId", ids));
	}

	/**
	 * 按关系id升序排序.
	 */
	public void orderByCreatedDateAsc() {
		this.orderByAsc("lunaUserRoleRelationId");
	}
}
