/*
 * Service that fetches user-authority relations for the given user ids by filling a new condition
 * through the inherited inUserId and passing it to getItems.
 */
package luna.core.bizz.basicdata.user.authority;

import java.util.List;

import luna.core.logic.LogicAbstract;

import org.springframework.stereotype.Service;

@Service("iLunaUserAuthorityRelationLogic")
public class LunaUserAuthorityRelationLogic extends LogicAbstract<LunaUserAuthorityRelation> implements
		ILunaUserAuthorityRelationLogic
{
	@Override
	public List<LunaUserAuthorityRelation> getUserRelations(Long... userIds)
	{
		// A new condition on each call means filters never carry over between calls.
		LunaUserAuthorityRelationCondition cd=new LunaUserAuthorityRelationCondition();
		cd.inUserId(userIds);
		return getItems(cd);
	}
	
	@Override
	public List<LunaUserAuthorityRelation> getUserRelations(List<Long> userIds)
	{
		LunaUserAuthorityRelationCondition cd=new LunaUserAuthorityRelationCondition();
		cd.inUserId(userIds);
		return getItems(cd);
	}
}
