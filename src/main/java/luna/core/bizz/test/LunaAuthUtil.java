package luna.core.bizz.test;

import java.util.List;

import luna.core.LunaApp;
import luna.core.bizz.basicdata.user.LunaUserBase;
import luna.core.bizz.basicdata.user.authority.ILunaAuthorityLogic;
import luna.core.bizz.basicdata.user.authority.LunaAuthority;
import luna.core.bizz.basicdata.user.authority.LunaAuthorityBean;
import luna.core.bizz.basicdata.user.role.ILunaRoleLogic;
import luna.core.bizz.basicdata.user.role.LunaRole;
import luna.core.bizz.basicdata.user.role.LunaRoleBean;
import luna.util.ArrayUtil;
import luna.util.TestUtil;

/**
 * 测试用权限工具类<br>
 */
public abstract class LunaAuthUtil
{
	/**
	 * 给用户授予角色, 这里调用了授权的处理, 没有跳过授权的代码流程.<br>
	 * @param user 待授权的用户
	 * @param roles 待授予的角色
	 */
	public static void grantRole2User(LunaUserBase user, LunaRole ... roles)
	{
		LunaRoleBean lunaRoleBean = LunaApp.SINGLETON.getUiBean(LunaRoleBean.class);
		ILunaRoleLogic iLunaRoleLogic = lunaRoleBean.getLogicService();
		
		// Role ids come from each role's "_lunaRoleId" property; passing no roles gives an empty
		// list.
		List<Long> roleIds = ArrayUtil.getPropertiesOf("_lunaRoleId", roles);
		
		// The grant goes through the logic service, so the same checks as in normal use apply.
		iLunaRoleLogic.grantRoleTX(user.getId(), roleIds);
	}
	
	/**
	 * 给用户重新授予角色, 这里调用了授权的处理, 没有跳过授权的代码流程.<br>
	 * @param user 待授权的用户
	 * @param roles 待授予的角色
	 */
	public static void resetRole4User(LunaUserBase user, LunaRole ... roles)
	{
		LunaRoleBean lunaRoleBean = LunaApp.SINGLETON.getUiBean(LunaRoleBean.class);
		ILunaRoleLogic iLunaRoleLogic = lunaRoleBean.getLogicService();
		
		List<Long> roleIds = ArrayUtil.getPropertiesOf("_lunaRoleId", roles);
		
		iLunaRoleLogic.resetRoleTX(user.getId(), roleIds);
	}
	
	/**
	 * 解除已授予用户的角色<br>
	 * 
	 * @param user 被授权的用户
	 * @param roles 待解除的角色
	 */
	public static void revokeRole4User(LunaUserBase user, LunaRole ... roles)
	{
		LunaRoleBean lunaRoleBean = LunaApp.SINGLETON.getUiBean(LunaRoleBean.class);
		ILunaRoleLogic iLunaRoleLogic = lunaRoleBean.getLogicService();
		
		List<Long> roleIds = ArrayUtil.getPropertiesOf("_lunaRoleId", roles);
		
		iLunaRoleLogic.revokeRoleTX(user.getId(), roleIds);
	}
	
	/**
	 * 给用户授予权限, 这里调用了授权的处理, 没有跳过授权的代码流程.<br>
	 * @param user 待授权的用户
	 * @param authIds 待授予的权限
	 */
	public static void grantAuthority2User(LunaUserBase user, Long ... authIds)
	{
		LunaAuthorityBean lunaAuthorityBean = LunaApp.SINGLETON.getUiBean(LunaAuthorityBean.class);
		ILunaAuthorityLogic lunaAuthorityLogic = lunaAuthorityBean.getLogicService();
		
		// The owner type passed is the user's concrete class, not LunaUserBase.
		lunaAuthorityLogic.grantAuthorityTX(user.getClass(), user.getId(), authIds);
	}
	
	/**
	 * 给用户重新授予权限, 这里调用了授权的处理, 没有跳过授权的代码流程.<br>
	 * @param user 待授权的用户
	 * @param authIds 待授予的权限
	 */
	public static void resetAuthority4User(LunaUserBase user, Long ... authIds)
	{
		LunaAuthorityBean lunaAuthorityBean = LunaApp.SINGLETON.getUiBean(LunaAuthorityBean.class);
		ILunaAuthorityLogic lunaAuthorityLogic = lunaAuthorityBean.getLogicService();
		
		lunaAuthorityLogic.resetAuthorityTX(user.getClass(), user.getId(), authIds);
	}
	
	/**
	 * 撤消用户的权限<br>
	 * @param user 被授权的用户
	 * @param authIds 待撤消的权限
	 */
	public static void revokeAuthorityFromUser(LunaUserBase user, Long ... authIds)
	{
		LunaAuthorityBean lunaAuthorityBean = LunaApp.SINGLETON.getUiBean(LunaAuthorityBean.class);
		ILunaAuthorityLogic lunaAuthorityLogic = lunaAuthorityBean.getLogicService();
		
		lunaAuthorityLogic.revokeAuthorityTX(user.getClass(), user.getId(), authIds);
	}
	
	/**
	 * 权限预设的方法, 如果权限原本不存在, 则创建权限再给角色赋予权限
	 * <br>
	 * @param role 预设的目标
	 * @param authKeys 预设的权限可以有多个
	 */
	public static void grantAuthority2RoleByKeyWithAuthCreate(LunaRole role, String ... authKeys)
	{
		LunaAuthorityBean lunaAuthorityBean = LunaApp.SINGLETON.getUiBean(LunaAuthorityBean.class);
		ILunaAuthorityLogic lunaAuthorityLogic = lunaAuthorityBean.getLogicService();
		for (String authKey : authKeys)
		{
			// Only missing keys are created; keys that already exist are left unchanged.
			if (lunaAuthorityLogic.existAuthority(authKey) == false)
			{
				insertAuthority(authKey);
			}
		}
		// All given keys are granted, including the ones that already existed.
		grantAuthority2RoleByKey(role, authKeys);
	}
	
	/**
	 * 给角色授予权限, 这里调用了授权的处理, 没有跳过授权的代码流程.<br>
	 * @param role 待授权的角色
	 * @param authKeys 待授予的权限
	 */
	public static void grantAuthority2RoleByKey(LunaRole role, String ... authKeys)
	{
		LunaAuthorityBean lunaAuthorityBean = LunaApp.SINGLETON.getUiBean(LunaAuthorityBean.class);
		ILunaAuthorityLogic lunaAuthorityLogic = lunaAuthorityBean.getLogicService();
		
		// Roles are addressed by LunaRole.class and the role key here, not by id.
		lunaAuthorityLogic.grantAuthorityTX(LunaRole.class, role.getRoleKey(), authKeys);
	}
	
	/**
	 * 给角色授予权限, 这里调用了授权的处理, 没有跳过授权的代码流程.<br>
	 * @param role 待授权的角色
	 * @param authKeys 待授予的权限
	 */
	public static void grantAuthority2RoleByKey(LunaRole role, List<String> authKeys)
	{
		// The empty array only sets the element type of the converted array.
		grantAuthority2RoleByKey(role, ArrayUtil.toArray(authKeys, new String[0]));
	}
	
	/**
	 * 给角色授予权限, 这里调用了授权的处理, 没有跳过授权的代码流程.<br>
	 * @param role 待授权的角色
	 * @param authIds 待授予的权限
	 */
	public static void grantAuthority2RoleById(LunaRole role, Long ... authIds)
	{
		LunaAuthorityBean lunaAuthorityBean = LunaApp.SINGLETON.getUiBean(LunaAuthorityBean.class);
		ILunaAuthorityLogic lunaAuthorityLogic = lunaAuthorityBean.getLogicService();
		
		// Addressed by the role's database id instead of its key.
		lunaAuthorityLogic.grantAuthorityTX(LunaRole.class, role.getLunaRoleId(), authIds);
	}
	
	/**
	 * 给角色授予权限, 这里调用了授权的处理, 没有跳过授权的代码流程.<br>
	 * @param role 待授权的角色
	 * @param authIds 待授予的权限
	 */
	public static void grantAuthority2RoleById(LunaRole role, List<Long> authIds)
	{
		grantAuthority2RoleById(role, ArrayUtil.toArray(authIds, new Long[0]));
	}
	
	/**
	 * 直接插入DB的角色记录<br>
	 * @return 插入的角色
	 */
	public static LunaRole insertRole()
	{
		// Uses a random 8-character key, which also becomes the role name.
		return insertRole(TestUtil.getRandom8CharStr());
	}
	
	/**
	 * 直接插入DB的角色记录<br>
	 * @param roleKey 角色标识
	 * @return 插入的角色
	 */
	public static LunaRole insertRole(String roleKey)
	{
		LunaRole role = new LunaRole();
		role.setRoleKey(roleKey);
		role.setRoleName(roleKey);
		LunaRoleBean lunaRoleBean = LunaApp.SINGLETON.getUiBean(LunaRoleBean.class);
		// Saved straight through the UI bean; no authority is attached.
		lunaRoleBean.saveEntity(role);
		return role;
	}
	
	/**
	 * 直接插入DB的权限记录<br>
	 * @return 插入的权限
	 */
	public static LunaAuthority insertAuthority()
	{
		return insertAuthority(TestUtil.getRandom8CharStr());
	}
	
	/**
	 * 直接插入DB的权限记录<br>
	 * @param authKey 权限标识
	 * @return 插入的权限
	 */
	public static LunaAuthority insertAuthority(String authKey)
	{
		LunaAuthority authority = new LunaAuthority();
		authority.setAuthKey(authKey);
		LunaAuthorityBean lunaAuthorityBean = LunaApp.SINGLETON.getUiBean(LunaAuthorityBean.class);
		// Only the key is set before saving.
		lunaAuthorityBean.saveEntity(authority);
		return authority;
	}
}
