/*
 * Per-request view of the logged-in user, built from a user logic service and the request
 * environment. Login state comes from LunaLoginContext. getLoginUser loads the user by the last
 * login username once and caches it. refreshLoginUser drops that cache and clears the Hibernate
 * session before reloading, so stale entities are not reused. Error type and error username are
 * read from session keys.
 */
package luna.core.bizz.basicdata.user.login;

import luna.core.bizz.basicdata.user.ILunaUserLogicBase;
import luna.core.bizz.basicdata.user.LunaUserBase;
import luna.core.logic.login.LunaLoginContext;
import luna.core.ui.ILunaRequestEnv;
import luna.data.hibernate.HibernateUtil;

public class UserLoginInfo<U extends LunaUserBase, UL extends ILunaUserLogicBase<U>> implements ILunaLoginInfo<U> {
	private U _loginUser;
	private ILunaUserLogicBase<U> _userLogic;
	private ILunaRequestEnv _requestEnv;

	public UserLoginInfo(ILunaUserLogicBase<U> userLogic, ILunaRequestEnv requestEnv) {
		_userLogic = userLogic;
		_requestEnv = requestEnv;
	}

	@Override
	public boolean isLogin() {
		return LunaLoginContext.isLoginOK(_requestEnv);
	}

	@Override
	public U getLoginUser() {
		// Stays null while not logged in; if the lookup returns null, it is retried on the next
		// call.
		if (_loginUser == null && isLogin()) {
			_loginUser = _userLogic.getUserByName(LunaLoginContext.getLastLoginUsername(_requestEnv));
		}
		return _loginUser;
	}

	@Override
	public void refreshLoginUser() {
		_loginUser = null;
		HibernateUtil.clearSession();
		getLoginUser();
	}

	@Override
	public String getLoginErrorType() {
		return _requestEnv.getSessionValue("LOGIN_ERROR");
	}

	public String getLoginErrorUsername() {
		return _requestEnv.getSessionValue("LOGIN_ERROR_NAME");
	}
}
