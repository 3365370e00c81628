package luna.core.bizz.basicdata.user.register;

import luna.core.bizz.basicdata.user.LunaUserBase;
import luna.core.logic.ILogic;
import luna.core.ui.ILunaRequestEnv;

/**
 * 自动登陆抽象接口
 * 
 * 
 */
public interface IAutoLogin extends ILogic {

	/**
	 * 自动登陆
	 * 
	 * @param user
	 *            登陆用户信息
	 * @param rawPassword
	 *            原始密码(未加密)
	 * @param env
	 *            当前请求环境
	 */
	void login(LunaUserBase user, String rawPassword, ILunaRequestEnv env);
}
