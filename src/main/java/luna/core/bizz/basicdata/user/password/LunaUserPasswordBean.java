/*
 * Fixes the password bean to LunaUser, taking ILunaUserLogic from the logic facade and a
 * LoginPasswordChecker for the safe-password check; prototype scope gives each lookup a new
 * instance.
 */
package luna.core.bizz.basicdata.user.password;

import luna.core.bizz.basicdata.user.ILunaUserLogic;
import luna.core.bizz.basicdata.user.LunaUser;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Scope("prototype")
@Controller("lunaUserPasswordBean")
public class LunaUserPasswordBean extends
		LunaPasswordBeanBase<LunaUser, ILunaUserLogic> {

	@Override
	public ILunaUserLogic getUserLogic() {
		return getLogicFacade().getService(ILunaUserLogic.class);
	}

	@Override
	protected ISafePasswordChecker getSafePasswordChecker() {
		return new LoginPasswordChecker();
	}

}
