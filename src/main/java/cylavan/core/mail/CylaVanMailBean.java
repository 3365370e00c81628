/*
 * Spring bean for the mail feature, created fresh per lookup, that plugs this application's user
 * type, user logic service and trade password rules into the generic mail bean base.
 */
package cylavan.core.mail;

import luna.core.bizz.basicdata.user.password.ISafePasswordChecker;
import luna.core.bizz.sys.mail.LunaMailBeanBase;

import cylavan.core.user.ICylaVanUserLogic;
import cylavan.core.user.CylaVanUser;
import cylavan.core.user.password.TradePasswordChecker;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Scope("prototype")
@Controller("cylaVanMailBean")
public class CylaVanMailBean extends LunaMailBeanBase<CylaVanUser, ICylaVanUserLogic> {
	public ICylaVanUserLogic getUserLogic()
	{
		return this.getLogicFacade().getService(ICylaVanUserLogic.class);
	}

	/**
	 * Returns a new checker on each call.
	 */
	protected ISafePasswordChecker getSafePasswordChecker() {
		return new TradePasswordChecker();
	}
}
