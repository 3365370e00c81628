/*
 * Spring prototype-scoped controller that plugs this application's user type and user logic into
 * the library's mail-binding base, and makes that base verify users with the trade-password
 * checker.
 */
package cylavan.core.user.mail;

import luna.core.bizz.basicdata.user.mail.LunaMailBindingBeanBase;
import luna.core.bizz.basicdata.user.password.ISafePasswordChecker;

import cylavan.core.user.ICylaVanUserLogic;
import cylavan.core.user.CylaVanUser;
import cylavan.core.user.password.TradePasswordChecker;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Controller("cylaVanMailBindingBean")
@Scope(value = "prototype")
public class CylaVanMailBindingBean extends LunaMailBindingBeanBase<CylaVanUser, ICylaVanUserLogic> {
	@Override

	public ICylaVanUserLogic getUserLogic() {
		return this.getLogicFacade().getService(ICylaVanUserLogic.class);
	}

	@Override
	protected ISafePasswordChecker getSafePasswordChecker() {
		// A new checker is made per call; it has no fields, so nothing is shared between requests.
		return new TradePasswordChecker();
	}

}
