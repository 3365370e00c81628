package luna.core.bizz.basicdata.user.role;

import java.util.List;

import luna.core.ui.WebBeanAbstract;
import luna.data.condition.ICondition;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * Spring creates a new instance on every lookup of "lunaRoleBean", so instances never share state.
 */
@Scope("prototype")
@Controller("lunaRoleBean")
public class LunaRoleBean extends WebBeanAbstract<LunaRole, ILunaRoleLogic, LunaRoleCondition> {

	// 以下独自追加纯java方法
	/**
	 * 以LunaRole为主体获取 LunaUser列表<br>
	 * 
	 * 
	 * @param entityId
	 *            主键
	 * @return 级联数据全表中最新数据
	 *
	 */
	public LunaRole getRoleWithAuthorityObjectFilled(Long entityId) {
		// Forwards to the logic service. The role is returned with its relation objects filled in.
		return getLogicService().getEntityWithRelationObjectFilled(entityId);
	}

	/**
	 * 以LunaRole为主体获取 LunaUser列表<br>
	 * 
	 * 
	 * @param condition
	 *            condition 条件
	 * @return 级联数据全表中最新数据
	 *
	 */
	public LunaRole getRoleWithAuthorityObjectFilled(ICondition condition) {
		return getLogicService().getEntityWithRelationObjectFilled(condition);
	}

	/**
	 * 以LunaRole为主体 获取 LunaUser 列表<br>
	 * 
	 * 
	 * @param condition
	 *            condition 条件
	 * @return 级联数据全表中最新数据
	 *
	 */
	public List<LunaRole> getRolesWithAuthorityObjectFilled(ICondition condition) {

		return getLogicService().getEntitiesWithRelationObjectFilled(condition);
	}

	/**
	 * 为 userId对应的用户LunaUser 根据 roleIds 增加 roleIds对应的 LunaRole<br>
	 * 
	 * 
	 * @param userId
	 *            用户LunaUser对应的主键lunaUserId
	 * @param roleIds
	 *            拟赋予的 lunaRoleIds 列表
	 * @see #revokeRole(Long, Long...)
	 *
	 */
	public void grantRole(Long userId, Long... roleIds) {
		// Each varargs overload and its List overload forward to the same-named TX method on the
		// logic service. This wrapper adds no checks, so null or empty arguments reach the logic
		// unchanged.
		this.getLogicService().grantRoleTX(userId, roleIds);
	}

	/**
	 * 为 userId对应的用户LunaUser 根据 roleIds 增加 roleIds对应的 LunaRole<br>
	 * 
	 * 
	 * @param userId
	 *            用户LunaUser对应的主键lunaUserId
	 * @param roleIds
	 *            拟赋予的 lunaRoleIds 列表
	 *
	 *
	 */
	public void grantRole(Long userId, List<Long> roleIds) {
		this.getLogicService().grantRoleTX(userId, roleIds);
	}

	/**
	 * 为 userName对应的用户LunaUser 根据 roleKeys 增加 roleKeys对应的 LunaRole<br>
	 * 
	 * 
	 * @param userName
	 *            用户LunaUser的用户名
	 * @param roleKeys
	 *            拟赋予的 roleKeys 列表
	 *
	 */
	public void grantRole(String userName, String... roleKeys) {
		// The String overloads identify the user by user name and the roles by roleKey, not by
		// their ids.
		this.getLogicService().grantRoleTX(userName, roleKeys);
	}

	/**
	 * 为 userName对应的用户LunaUser 根据 roleKeys 增加 roleKeys对应的 LunaRole<br>
	 * 
	 * 
	 * @param userName
	 *            用户LunaUser的用户名
	 * @param roleKeys
	 *            拟赋予的 roleKeys 列表
	 *
	 *
	 */
	public void grantRole(String userName, List<String> roleKeys) {
		this.getLogicService().grantRoleTX(userName, roleKeys);
	}

	/**
	 * 根据 userId对应的用户LunaUser 授予的 roleIds 对应的 LunaRole 设置新的授权信息，并取消其他权限<br>
	 * 
	 * @param userId
	 *            用户LunaUser对应的主键lunaUserId
	 * @param roleIds
	 *            拟保留的lunaRoleIds
	 * @see #grantRole(Long, Long...)
	 *
	 *
	 */
	public void resetRole(Long userId, Long... roleIds) {
		// Unlike grantRole, this replaces the user's role set. The interface states that roles not
		// listed are revoked, so pass every role the user should keep.
		this.getLogicService().resetRoleTX(userId, roleIds);
	}

	/**
	 * 根据 userId对应的用户LunaUser 授予的 roleIds 对应的 LunaRole 设置新的授权信息，并取消其他权限<br>
	 * 
	 * @param userId
	 *            用户LunaUser对应的主键lunaUserId
	 * @param roleIds
	 *            拟保留的lunaRoleIds
	 *
	 */
	public void resetRole(Long userId, List<Long> roleIds) {
		this.getLogicService().resetRoleTX(userId, roleIds);
	}

	/**
	 * 根据 userName对应的用户LunaUser 授予的 roleKeys 对应的 LunaRole 设置新的授权信息，并取消其他权限<br>
	 * 
	 * @param userName
	 *            用户LunaUser的用户名
	 * @param roleKeys
	 *            拟保留的roleKeys
	 *
	 */
	public void resetRole(String userName, String... roleKeys) {
		// Same replacement rule as the id form, with the user found by name and the roles by
		// roleKey.
		this.getLogicService().resetRoleTX(userName, roleKeys);
	}

	/**
	 * 根据 userName对应的用户LunaUser 授予的 roleKeys 对应的 LunaRole 设置新的授权信息，并取消其他权限<br>
	 * 
	 * @param userName
	 *            用户LunaUser的用户名
	 * @param roleKeys
	 *            拟保留的roleKeys
	 *
	 */
	public void resetRole(String userName, List<String> roleKeys) {
		this.getLogicService().resetRoleTX(userName, roleKeys);
	}

	/**
	 * 为 userId对应的用户LunaUser 根据 roleIds 撤销 roleIds对应的 LunaRole<br>
	 * 
	 * 
	 * @param userId
	 *            用户LunaUser对应的主键lunaUserId
	 * @param roleIds
	 *            拟撤销的 lunaRoleIds 列表
	 * @see #grantRole(Long, Long...)
	 *
	 */
	public void revokeRole(Long userId, Long... roleIds) {
		// Removes only the listed roles; the user's other roles stay in place.
		this.getLogicService().revokeRoleTX(userId, roleIds);
	}

	/**
	 * 为 userId对应的用户LunaUser 根据 roleIds 撤销 roleIds对应的 LunaRole<br>
	 * 
	 * 
	 * @param userId
	 *            用户LunaUser对应的主键lunaUserId
	 * @param roleIds
	 *            拟撤销的 lunaRoleIds 列表
	 *
	 *
	 */
	public void revokeRole(Long userId, List<Long> roleIds) {
		this.getLogicService().revokeRoleTX(userId, roleIds);
	}

	/**
	 * 为 userName对应的用户LunaUser 根据 roleKeys 撤销 roleKeys对应的 LunaRole<br>
	 * 
	 * 
	 * @param userName
	 *            用户LunaUser的用户名
	 * @param roleKeys
	 *            拟撤销的 roleKeys 列表
	 *
	 */
	public void revokeRole(String userName, String... roleKeys) {
		this.getLogicService().revokeRoleTX(userName, roleKeys);
	}

	/**
	 * 为 userName对应的用户LunaUser 根据 roleKeys 撤销 roleKeys对应的 LunaRole<br>
	 * 
	 * 
	 * @param userName
	 *            用户LunaUser的用户名
	 * @param roleKeys
	 *            拟撤销的 roleKeys 列表
	 *
	 *
	 */
	public void revokeRole(String userName, List<String> roleKeys) {
		this.getLogicService().revokeRoleTX(userName, roleKeys);
	}

}
