/*
 * Option-settings bean for CylaVan users that resolves user logic by interface and adds a guard to
 * batch option updates.
 */
package cylavan.core.sys.option;

import luna.core.bizz.basicdata.user.password.ISafePasswordChecker;
import luna.core.bizz.sys.option.LunaOptionBeanBase;

import cylavan.core.user.ICylaVanUserLogic;
import cylavan.core.user.CylaVanUser;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Scope("prototype")
@Controller("cylaVanOptionBean")
public class CylaVanOptionBean 
		extends LunaOptionBeanBase<CylaVanUser, ICylaVanUserLogic>{

	@Override
	protected ISafePasswordChecker getSafePasswordChecker() {
		return null;
	}

	@Override
	public ICylaVanUserLogic getUserLogic() {
		return getLogicService(ICylaVanUserLogic.class);
	}
	
	@Override
	public String updateLunaOptionBatch() {
		// Saves only when the user holds R_MODIFY_OPTION and isVcodePhoneOK passes; otherwise it
		// redirects without saving. Because of &&, isVcodePhoneOK is not called when the auth
		// check fails.
		if (checkAuth("R_MODIFY_OPTION") && isVcodePhoneOK()){
			return super.updateLunaOptionBatch();
		}
		return redirect();
	}
}
