/*
 * Authentication failure handler that sends phone-app requests, as judged by AppUtil.isPhoneApp,
 * to the fixed app login servlet path. Every other request goes to Spring's default handling,
 * which uses the failure URL configured on this handler; the login filter sets that URL to
 * /login.htm.
 */
package luna.core.web.security;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import luna.util.mobile.AppUtil;

import org.springframework.security.core.AuthenticationException;
import org.springframework.security.web.authentication.SimpleUrlAuthenticationFailureHandler;

/**
 * 登录失败后跳转
 */
public class LunaLoginErrorUrlHandler extends SimpleUrlAuthenticationFailureHandler {

	@Override
	public void onAuthenticationFailure(HttpServletRequest request,
			HttpServletResponse response, AuthenticationException authentication) throws IOException, ServletException {
		if (AppUtil.isPhoneApp(request)) {
			getRedirectStrategy().sendRedirect(request, response, "/LunaP2pAppLoginServlet");	
			return;
		}
		
		super.onAuthenticationFailure(request, response, authentication);
	}
}
