/*
 * Declares lookups of user-role relation records by one or more user ids, passed as varargs or as
 * a list.
 */
package luna.core.bizz.basicdata.user.role;

import java.util.List;

import luna.core.logic.ILogic;

public interface ILunaUserRoleRelationLogic extends
		ILogic<LunaUserRoleRelation> {

	List<LunaUserRoleRelation> getUserRoleRelations(Long... userIds);

	List<LunaUserRoleRelation> getUserRoleRelations(List<Long> userIds);

}
