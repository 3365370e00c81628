/*
 * Builds query filters on role-authority relations, where each method adds one where condition on
 * the authorityId or roleId column. The methods accept varargs, List or Set, so callers need not
 * convert their collections.
 */
package luna.core.bizz.basicdata.user.authority;

import java.util.List;
import java.util.Set;

import luna.data.condition.ConditionHibernateAbstract;

/**
 * 使條件式條件化
 */
public class LunaRoleAuthorityRelationCondition extends ConditionHibernateAbstract<LunaRoleAuthorityRelation>
{

	/**
	 * 使條件式條件化:以<b>authId</b>為依據
	 * 
	 * @param authIds
	 */
	public void inAuthId(Long... authIds)
	{
		// The column names are the mapped property names authorityId and roleId, so renaming the
		// entity getters means changing these strings too.
		addWhereCondition(in("authorityId", authIds));
	}

	/**
	 * 使條件式條件化:以<b>authId</b>為依據
	 * 
	 * @param authIds
	 */
	public void inAuthId(List<Long> authIds)
	{
		addWhereCondition(in("authorityId", authIds));
	}

	/**
	 * 使條件式條件化:以<b>authId</b>為依據
	 * 
	 * @param authIds
	 */
	public void inAuthId(Set<Long> authIds)
	{
		addWhereCondition(in("authorityId", authIds));
	}

	public void eqRoleId(Long roleId)
	{
		addWhereCondition(eq("roleId", roleId));
	}
	
	public void inRoleId(Long... roleIds)
	{
		addWhereCondition(in("roleId", roleIds));
	}
	
	public void inRoleId(Set<Long> roleIds)
	{
		addWhereCondition(in("roleId", roleIds));
	}
	
	public void inRoleId(List<Long> roleIds)
	{
		addWhereCondition(in("roleId", roleIds));
	}
}
