/*
 * Concrete prototype-scoped bean fixing the phone switch pages to LunaUser. It fetches
 * ILunaUserLogic from the logic facade on each call and supplies a LoginPasswordChecker for the
 * safe-password check.
 */
package luna.core.bizz.basicdata.user.phone;

import luna.core.bizz.basicdata.user.ILunaUserLogic;
import luna.core.bizz.basicdata.user.LunaUser;
import luna.core.bizz.basicdata.user.password.ISafePasswordChecker;
import luna.core.bizz.basicdata.user.password.LoginPasswordChecker;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Scope("prototype")
@Controller("lunaPhoneSwitchApplicationBean")
public class LunaPhoneSwitchApplicationBean extends
		LunaPhoneSwitchApplicationBeanBase<LunaUser, ILunaUserLogic> {


	@Override
	public ILunaUserLogic getUserLogic() {
		return getLogicFacade().getService(ILunaUserLogic.class);
	}

	@Override
	protected ISafePasswordChecker getSafePasswordChecker() {
		return new LoginPasswordChecker();
	}

}
