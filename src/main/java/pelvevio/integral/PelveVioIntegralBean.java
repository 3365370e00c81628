/*
 * Prototype-scoped web controller for integral records that inherits all request handling from
 * WebBeanSnsUserSupport, typed with the integral entity, logic and condition and the base user
 * types. Both hooks it overrides return null, so it supplies neither a password checker nor a user
 * logic of its own.
 */
package pelvevio.integral;

import luna.core.bizz.basicdata.user.ILunaUserLogicBase;
import luna.core.bizz.basicdata.user.LunaUserBase;
import luna.core.bizz.basicdata.user.password.ISafePasswordChecker;

import pelvevio.common.WebBeanSnsUserSupport;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Scope("prototype")
@Controller("pelveVioIntegralBean")
public class PelveVioIntegralBean extends WebBeanSnsUserSupport<PelveVioIntegral, IPelveVioIntegralLogic, PelveVioIntegralCondition, LunaUserBase, ILunaUserLogicBase<LunaUserBase>> {


	@Override
	protected ISafePasswordChecker getSafePasswordChecker() {
		return null;
	}

	@Override
	public ILunaUserLogicBase<LunaUserBase> getUserLogic() {
		return null;
	}
}
