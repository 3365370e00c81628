/*
 * Prototype-scoped web controller for SMS admin actions on LunaUser accounts; it gives the base
 * class the ILunaUserLogic service and a LoginPasswordChecker, and inherits every sending and
 * reset action from it.
 */
package luna.core.bizz.sys.sms;

import luna.core.bizz.basicdata.user.ILunaUserLogic;
import luna.core.bizz.basicdata.user.LunaUser;
import luna.core.bizz.basicdata.user.password.ISafePasswordChecker;
import luna.core.bizz.basicdata.user.password.LoginPasswordChecker;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Scope("prototype")
@Controller(value="lunaSmsBean")
public class LunaSmsBean extends LunaSmsBeanBase<LunaUser, ILunaUserLogic>{

	@Override
	public ILunaUserLogic getUserLogic() {
		return getLogicService(ILunaUserLogic.class);
	}

	@Override
	protected ISafePasswordChecker getSafePasswordChecker() {
		return new LoginPasswordChecker();
	}


}
