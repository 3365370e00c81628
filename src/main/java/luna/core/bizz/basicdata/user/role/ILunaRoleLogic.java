package luna.core.bizz.basicdata.user.role;

import java.util.List;

import luna.core.bizz.basicdata.user.relation.ILogicRelationForEntityA;
import luna.core.bizz.basicdata.user.relation.ILogicRelationForEntityB;

/**
 * LunaRole相关的推荐getter,增删该
 */
public interface ILunaRoleLogic extends ILogicRelationForEntityA<LunaRole>,
		ILogicRelationForEntityB<LunaRole> {

	/**
	 * 使用roleKey获取LunaRole
	 * 
	 * 
	 * @return {@link LunaRole}
	 *         若不存在roleKey则返回null
	 *
	 */
	LunaRole getRole(String roleKey);

	/**
	 * 批量使用roleKeys获取LunaRoles
	 * 
	 * 
	 * 
	 * @return List&lt;{@link LunaRole}&gt; <br>
	 *         <br>
	 *         不存在数据或;预料外异常则返回空
	 *
	 *
	 */
	List<LunaRole> getRolesByKey(String... roleKeys);

	/**
	 * 批量使用roleKeys获取LunaRoles
	 * 
	 * 
	 * 
	 * @return List&lt;{@link LunaRole}&gt; <br>
	 *         <br>
	 *         不存在数据或;预料外异常则返回空
	 *
	 *
	 */
	List<LunaRole> getRolesByKey(List<String> roleKeys);

	/**
	 * 批量使用lunaRoleIds获取LunaRoles
	 * 
	 * 
	 * 
	 * @return List&lt;{@link LunaRole}&gt; <br>
	 *         <br>
	 *         不存在数据或;预料外异常则返回空
	 *
	 *
	 */
	List<LunaRole> getRolesById(Long... lunaRoleIds);

	/**
	 * 批量使用lunaRoleIds获取LunaRoles
	 * 
	 * 
	 * 
	 * @return List&lt;{@link LunaRole}&gt; <br>
	 *         <br>
	 *         不存在数据或;预料外异常则返回空
	 *
	 *
	 */
	List<LunaRole> getRolesById(List<Long> lunaRoleIds);

	/**
	 * 判断roleKey是否已存在
	 * 
	 * @return true：已存在 false 为不存在
	 *
	 */
	boolean existsRole(String roleKey);

	/**
	 * 判断 roleId 是否已存在
	 * 
	 * @return true：已存在 false 为不存在
	 *
	 */
	boolean existsRole(Long roleId);

	/**
	 * 为以userId为主键的用户增加多个LunaRole权限<br>
	 * 
	 * 
	 * @param userId
	 *            userId 用户主键
	 * @param roleIds
	 *            拟授予的权限roleIds
	 *
	 */
	void grantRoleTX(Long userId, Long... roleIds);

	/**
	 * 为以userId为主键的用户增加多个LunaRole权限<br>
	 * 
	 * @param userId
	 *            userId 用户主键
	 * @param roleIds
	 *            拟授予的权限roleIds
	 *
	 */
	void grantRoleTX(Long userId, List<Long> roleIds);

	/**
	 * 为userName对应的用户增加多个LunaRole权限<br>
	 * 
	 * @param userName
	 *            用户名
	 * @param roleKeys
	 *            拟授予的权限roleKeys
	 *
	 */
	void grantRoleTX(String userName, String... roleKeys);

	/**
	 * 为userName对应的用户增加多个LunaRole权限<br>
	 * 
	 * @param userName
	 *            用户名
	 * @param roleKeys
	 *            拟授予的权限roleKeys
	 *
	 */
	void grantRoleTX(String userName, List<String> roleKeys);

	/**
	 * 撤销以userId为主键的用户的多个LunaRole权限<br>
	 * 
	 * @param userId
	 *            userId 用户主键
	 * @param roleIds
	 *            拟撤销的权限roleIds
	 *
	 */
	void revokeRoleTX(Long userId, Long... roleIds);

	/**
	 * 撤销以userId为主键的用户的多个LunaRole权限<br>
	 * 
	 * @param userId
	 *            userId 用户主键
	 * @param roleIds
	 *            拟撤销的权限roleIds
	 *
	 */
	void revokeRoleTX(Long userId, List<Long> roleIds);

	/**
	 * 撤销userName对应的用户的多个LunaRole权限<br>
	 * 
	 * @param userName
	 *            用户名
	 * @param roleKeys
	 *            拟撤销的权限roleKeys
	 *
	 */
	void revokeRoleTX(String userName, String... roleKeys);

	/**
	 * 撤销userName对应的用户的多个LunaRole权限<br>
	 * 
	 * @param userName
	 *            用户名
	 * @param roleKeys
	 *            拟撤销的权限roleKeys
	 *
	 */
	void revokeRoleTX(String userName, List<String> roleKeys);


	/**
	 * 以userId为主键的用户赋予lunaRoleIds权限,并撤销其他权限<br>
	 * 
	 * @param userId
	 *            userId 用户主键
	 * @param lunaRoleIds
	 *            拟授予的权限lunaRoleIds
	 *
	 */
	 void resetRoleTX(Long userId, Long... lunaRoleIds);

	/**
	 *  以userId为主键的用户赋予lunaRoleIds权限,并撤销其他权限<br>
	 * 
	 * @param userId
	 *            userId 用户主键
	 * @param lunaRoleIds
	 *            拟授予的权限lunaRoleIds
	 *
	 */
	 void resetRoleTX(Long userId, List<Long> lunaRoleIds);
	 
	 
	/**
	 * 以userName对应的用户赋予roleKeys权限,并将撤销其他权限<br>
	 * 
	 * @param userName
	 *            用户名
	 * @param roleKeys
	 *            拟授予的权限roleKeys
	 *
	 */
	void resetRoleTX(String userName, String... roleKeys);

	/**
	 * 以userName对应的用户赋予roleKeys权限,并将撤销其他权限<br>
	 * 
	 * @param userName
	 *            用户名
	 * @param roleKeys
	 *            拟授予的权限roleKeys
	 *
	 */
	void resetRoleTX(String userName, List<String> roleKeys);

}
