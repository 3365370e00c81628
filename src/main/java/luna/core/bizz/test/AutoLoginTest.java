/*
 * IAutoLogin used under JUnit. login ignores the request environment and hands the user and raw
 * password to LoginUtil4Test.
 */
package luna.core.bizz.test;

import luna.core.bizz.basicdata.user.LunaUserBase;
import luna.core.bizz.basicdata.user.register.IAutoLogin;
import luna.core.logic.LogicAbstract;
import luna.core.test.LoginUtil4Test;
import luna.core.ui.ILunaRequestEnv;

/**
 * 为了junit测试而生的自动登录
 */
public class AutoLoginTest extends LogicAbstract implements IAutoLogin
{
	
	/**
	 * 为测试写的自动登录只需要模拟登录后的用户变化就可以了
	 */
	@Override
	public void login(LunaUserBase user, String rawPassword,
			ILunaRequestEnv requestEnv)
	{
		LoginUtil4Test.login(user, rawPassword);
	}
}
