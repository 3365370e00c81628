/*
 * Concrete web bean that binds the generic time-action bean to LunaUser and its logic service.
 * Prototype scope gives a new instance for each lookup of the bean.
 */
package luna.core.bizz.sys.action;

import luna.core.bizz.basicdata.user.ILunaUserLogic;
import luna.core.bizz.basicdata.user.LunaUser;
import luna.core.bizz.basicdata.user.password.ISafePasswordChecker;
import luna.core.bizz.basicdata.user.password.LoginPasswordChecker;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Scope("prototype")
@Controller("lunaTimeActionBean")
public class LunaTimeActionBean extends LunaTimeActionBeanBase<LunaUser, ILunaUserLogic> {

	@Override
	public ILunaUserLogic getUserLogic() {
		return this.getLogicFacade().getService(ILunaUserLogic.class);
	}

	@Override
	protected ISafePasswordChecker getSafePasswordChecker() {
		// A new checker is built on each call.
		return new LoginPasswordChecker();
	}
}
