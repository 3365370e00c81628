/*
 * Concrete mail bean that binds the generic base to LunaUser. It fetches the user logic from the
 * logic facade and uses the login password checker.
 */
package luna.core.bizz.sys.mail;

import luna.core.bizz.basicdata.user.ILunaUserLogic;
import luna.core.bizz.basicdata.user.LunaUser;
import luna.core.bizz.basicdata.user.password.ISafePasswordChecker;
import luna.core.bizz.basicdata.user.password.LoginPasswordChecker;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Scope("prototype")
@Controller("lunaMailBean")
public class LunaMailBean extends LunaMailBeanBase<LunaUser, ILunaUserLogic>{

	@Override
	public ILunaUserLogic getUserLogic() {
		return getLogicFacade().getService(ILunaUserLogic.class);
	}
	
	@Override
	protected ISafePasswordChecker getSafePasswordChecker() {
		// A new checker is created on each call.
		return new LoginPasswordChecker();
	}
	

}
