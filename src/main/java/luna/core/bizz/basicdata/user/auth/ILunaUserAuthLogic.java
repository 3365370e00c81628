package luna.core.bizz.basicdata.user.auth;

import luna.core.bizz.basicdata.user.LunaUserBase;
import luna.core.logic.ILogic;

/**
 * 授权逻辑接口
 */
public interface ILunaUserAuthLogic extends ILogic {

	/**
	 * 重置用户权限(以用户当前已授予的权限重置)
	 *
	 * @param lunaUser 要重置权限的用户
	 */
	public void resetAuthorities(LunaUserBase lunaUser);
}
