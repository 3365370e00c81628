/*
 * Binds the generic user-authorization bean to the concrete LunaUser type and its logic service,
 * and Spring's prototype scope gives each lookup a fresh instance.
 */
package luna.core.bizz.basicdata.user.auth;

import luna.core.bizz.basicdata.user.ILunaUserLogic;
import luna.core.bizz.basicdata.user.LunaUser;
import luna.core.bizz.basicdata.user.password.ISafePasswordChecker;
import luna.core.bizz.basicdata.user.password.LoginPasswordChecker;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * 用户授权的逻辑bean<br>
 */
@Scope("prototype")
@Controller("lunaUserAuthBean")
public class LunaUserAuthBean
		extends LunaUserAuthBeanBase<LunaUser, ILunaUserLogic> {

	@Override
	public ILunaUserLogic getUserLogic() {
		return getLogicService(ILunaUserLogic.class);
	}

	/**
	 * A new checker is built on every call, so no checker state carries over between calls.
	 */
	@Override
	protected ISafePasswordChecker getSafePasswordChecker() {
		return new LoginPasswordChecker();
	}
}
