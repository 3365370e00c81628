package luna.core.bizz.basicdata.user.authority;

import java.util.List;

import luna.core.logic.ILogic;

/**
 * 系统角色/权限关系 业务处理类接口
 */
public interface ILunaRoleAuthorityRelationLogic
		extends ILogic<LunaRoleAuthorityRelation> {

	/**
	 * 根据角色id获取角色-权限关系
	 *
	 * @Param roleIds list<Long>标识的角色id
	 */
	public List<LunaRoleAuthorityRelation> getRoleRelations(Long... roleIds);

	/**
	 * 根据角色id获取角色-权限关系
	 *
	 * @Param roleIds list<Long>标识的角色id
	 */
	public List<LunaRoleAuthorityRelation> getRoleRelations(
			List<Long> roleIds);
}
