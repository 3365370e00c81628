/*
 * Contract for asking whether a request is logged in, which user that is, how to reload it and why
 * login failed.
 */
package luna.core.bizz.basicdata.user.login;

import luna.core.bizz.basicdata.user.LunaUserBase;

public interface ILunaLoginInfo<U extends LunaUserBase> {

	boolean isLogin();
	
	U getLoginUser();

	void refreshLoginUser();
	
	String getLoginErrorType();
}
