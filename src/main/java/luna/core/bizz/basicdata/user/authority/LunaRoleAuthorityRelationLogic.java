/*
 * Service that fetches role-authority relations for the given role ids by filling a new condition
 * with inRoleId and passing it to the inherited getItems.
 */
package luna.core.bizz.basicdata.user.authority;

import java.util.List;

import luna.core.logic.LogicAbstract;

import org.springframework.stereotype.Service;

@Service("iLunaRoleAuthorityRelationLogic")
public class LunaRoleAuthorityRelationLogic extends LogicAbstract<LunaRoleAuthorityRelation> implements
		ILunaRoleAuthorityRelationLogic
{

	@Override
	public List<LunaRoleAuthorityRelation> getRoleRelations(Long... roleIds)
	{
		// A fresh condition on each call keeps filters from earlier calls out of this query.
		LunaRoleAuthorityRelationCondition cd=new LunaRoleAuthorityRelationCondition();
		cd.inRoleId(roleIds);
		return getItems(cd);
	}
	
	@Override
	public List<LunaRoleAuthorityRelation> getRoleRelations(List<Long> roleIds)
	{
		LunaRoleAuthorityRelationCondition cd=new LunaRoleAuthorityRelationCondition();
		cd.inRoleId(roleIds);
		return getItems(cd);
	}
}
