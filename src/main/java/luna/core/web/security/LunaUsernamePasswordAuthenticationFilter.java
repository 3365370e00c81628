/*
 * Username/password login filter that handles /login.do with the username and password parameters.
 * It wires the failure handler to /login.htm and the success handler with that login URL, the
 * activation URL and the login-OK target. It also passes each login request to Luna's
 * authentication providers before Spring authenticates it.
 */
package luna.core.web.security;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import luna.core.logic.login.LunaAuthenticationProvider;
import luna.util.WebEnv;

import org.springframework.security.authentication.AuthenticationProvider;
import org.springframework.security.authentication.ProviderManager;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.web.authentication.UsernamePasswordAuthenticationFilter;

public class LunaUsernamePasswordAuthenticationFilter extends
		UsernamePasswordAuthenticationFilter {

	public LunaUsernamePasswordAuthenticationFilter() {
		super();
		setFilterProcessesUrl("/login.do");
		setUsernameParameter("username");
		setPasswordParameter("password");
		String loginURL = "/login.htm";

		LunaLoginErrorUrlHandler errorHandler = new LunaLoginErrorUrlHandler();
		errorHandler.setDefaultFailureUrl(loginURL);
		setAuthenticationFailureHandler(errorHandler);


		// The activation URL comes from the web_activateURL setting and defaults to /activate.htm.
		String activateURL = WebEnv.SINGLETON.getConfig("web_activateURL", "/activate.htm");	
		LunaLoginOkUrlHandler successHandler = new LunaLoginOkUrlHandler();
		successHandler.setLoginURL(loginURL);
		successHandler.setActivateURL(activateURL);
		successHandler.setDefaultTargetUrl( successHandler.getLoginOkUrl());
		setAuthenticationSuccessHandler(successHandler);
	}

	/**
	 * Only a ProviderManager exposes its providers, so with any other manager authentication runs
	 * without the request being passed on. Each LunaAuthenticationProvider receives the request
	 * before super reads the credentials and calls the manager, so the provider can use the
	 * request while authenticating.
	 */
	@Override
	public Authentication attemptAuthentication(HttpServletRequest request,
			HttpServletResponse response) throws AuthenticationException {
		// 将当前请求传给Luna的认证提供者
		if (getAuthenticationManager() instanceof ProviderManager) {
			ProviderManager providerManager = (ProviderManager) getAuthenticationManager();
			List<AuthenticationProvider> providers = providerManager.getProviders();
			for(AuthenticationProvider ap: providers){
				if(ap instanceof LunaAuthenticationProvider){
					LunaAuthenticationProvider cap = (LunaAuthenticationProvider)ap;
					cap.setRequest(request);
				}
			}
		}
		return super.attemptAuthentication(request, response);
	}

}
