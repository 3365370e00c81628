/*
 * Logs a user in without checking a password: it builds a success authentication from the user,
 * puts it into the Spring Security context, and copies that context into the HTTP session.
 */
package luna.core.web;

import javax.servlet.http.HttpServletRequest;

import luna.core.bizz.basicdata.user.LunaUserBase;
import luna.core.bizz.basicdata.user.register.IAutoLogin;
import luna.core.logic.LogicAbstract;
import luna.core.logic.login.LunaAuthenticationProvider;
import luna.core.ui.ILunaRequestEnv;

import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;

@Service("iAutoLogin")
public class AutoLoginLogic extends LogicAbstract implements IAutoLogin {
	@Override
	public void login(LunaUserBase user, String rawPassword, ILunaRequestEnv requestEnv) {
		HttpServletRequest request = requestEnv.getRequest();
		SecurityContextHolder.getContext().setAuthentication(LunaAuthenticationProvider.createSuccessAuthenticationStatic(user));
		// Spring Security's session-based context repository reads this key, so later requests on
		// the same session also see the user as authenticated, not just the current thread.
		request.getSession().setAttribute("SPRING_SECURITY_CONTEXT", SecurityContextHolder.getContext());
	}
}
