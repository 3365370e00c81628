/*
 * Logout success handler, registered as a prototype-scoped bean named lunaUrlLogoutSuccessHandler,
 * that redirects by client type after logout. Each target is prefixed with the request's context
 * path.
 */
package luna.core.web.security;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import luna.util.mobile.AppUtil;
import luna.util.mobile.MobileUtil;

import org.springframework.context.annotation.Scope;
import org.springframework.security.core.Authentication;
import org.springframework.security.web.authentication.logout.SimpleUrlLogoutSuccessHandler;
import org.springframework.stereotype.Controller;

@Scope("prototype")
@Controller("lunaUrlLogoutSuccessHandler")
public class LunaUrlLogoutSuccessHandler extends SimpleUrlLogoutSuccessHandler {
	@Override
	public void onLogoutSuccess(HttpServletRequest request, HttpServletResponse response, Authentication authentication)
			throws IOException, ServletException {		
		// The mobile-device check runs first, so a request that also counts as a phone app goes to
		// /index.htm and not to the app logout servlet.
		if (MobileUtil.isMobileDevice(request)) {
			response.sendRedirect(request.getContextPath() + "/index.htm");
			return;
		} 
		if (AppUtil.isPhoneApp(request)) {
			response.sendRedirect(request.getContextPath() + "/LunaP2pAppLogoutServlet");	
			return;
		}
		
		response.sendRedirect(request.getContextPath() + "/index.html");
	}
}
