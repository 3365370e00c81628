package luna.core.bizz.basicdata.user.authority;

import java.util.List;

import luna.core.logic.ILogic;

/**
 * 系统用户/权限关系 业务处理类接口
 */
public interface ILunaUserAuthorityRelationLogic
		extends ILogic<LunaUserAuthorityRelation> {
	/**
	 * 根据用户id获取用户-权限关系
	 *
	 * @Param userIds list<Long>标识的用户id
	 */
	public List<LunaUserAuthorityRelation> getUserRelations(Long... userIds);

	/**
	 * 根据用户id获取用户-权限关系
	 *
	 * @Param userIds list<Long>标识的用户id
	 */
	public List<LunaUserAuthorityRelation> getUserRelations(
			List<Long> userIds);
}
