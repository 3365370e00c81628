/*
 * Prototype-scoped Spring controller that fixes the mail-binding flow to LunaUser. It takes its
 * user logic from the logic facade and checks original passwords with LoginPasswordChecker.
 */
package luna.core.bizz.basicdata.user.mail;

import luna.core.bizz.basicdata.user.ILunaUserLogic;
import luna.core.bizz.basicdata.user.LunaUser;
import luna.core.bizz.basicdata.user.password.ISafePasswordChecker;
import luna.core.bizz.basicdata.user.password.LoginPasswordChecker;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Scope("prototype")
@Controller("lunaMailBindingBean")
public class LunaMailBindingBean extends LunaMailBindingBeanBase<LunaUser, ILunaUserLogic> {
	@Override
	public ILunaUserLogic getUserLogic() {
		return getLogicFacade().getService(ILunaUserLogic.class);
	}

	@Override
	protected ISafePasswordChecker getSafePasswordChecker() {
		return new LoginPasswordChecker();
	}

}
