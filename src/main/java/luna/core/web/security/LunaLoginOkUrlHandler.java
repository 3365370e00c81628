/*
 * Login success handler that picks one redirect per request, checking in order. Phone-app requests
 * go to the app login servlet. If LunaLoginContext does not report the login as complete, mobile
 * devices go to /index.htm and others to the login URL. Next, a non-blank URL from
 * LunaUrlDecideUtil wins, then a request saved in the session before login. Otherwise Spring's
 * default target is used, which the login filter sets to the configured login-OK URL.
 */
package luna.core.web.security;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import luna.core.logic.login.LunaLoginContext;
import luna.core.ui.LunaRequestEnvServlet;
import luna.core.web.filter.urljump.LunaUrlDecideUtil;
import luna.util.StrUtil;
import luna.util.WebEnv;
import luna.util.mobile.AppUtil;
import luna.util.mobile.MobileUtil;

import org.springframework.security.core.Authentication;
import org.springframework.security.web.authentication.SavedRequestAwareAuthenticationSuccessHandler;
import org.springframework.security.web.savedrequest.HttpSessionRequestCache;
import org.springframework.security.web.savedrequest.RequestCache;
import org.springframework.security.web.savedrequest.SavedRequest;

/**
 * 登录成功后跳转
 */
public class LunaLoginOkUrlHandler extends SavedRequestAwareAuthenticationSuccessHandler {
	private final RequestCache _requestCache = new HttpSessionRequestCache();
	private String _loginURL;
	private String _activateURL;
	/**
	 * Read once at construction from the web_loginOK setting, falling back to /index.html.
	 */
	private String _loginOkUrl = WebEnv.SINGLETON.getConfig("web_loginOK", "/index.html");//登陆成功url;

	public LunaLoginOkUrlHandler() {
	}
	
    public String getLoginOkUrl(){
    	return _loginOkUrl;	
    }
    
    public void setLoginOkUrl( String loginOkUrl  ){
    	_loginOkUrl = loginOkUrl;
    
    }    

	public String getActivateURL() {
		return _activateURL;
	}
	
	public void setActivateURL(String _activateURL) {
		this._activateURL = _activateURL;
	}
	
	public String getLoginURL() {
		return _loginURL;
	}
	
	public void setLoginURL(String _loginURL) {
		this._loginURL = _loginURL;
	}
	
	@Override
	public void onAuthenticationSuccess(HttpServletRequest request, HttpServletResponse response,
			Authentication authentication) throws ServletException, IOException {

		if (AppUtil.isPhoneApp(request)) {
			getRedirectStrategy().sendRedirect(request, response, "/LunaP2pAppLoginServlet");	
			return;
		}
		if (!LunaLoginContext.isLoginOK(new LunaRequestEnvServlet(request))) {
				if (MobileUtil.isMobileDevice(request)) {
					getRedirectStrategy().sendRedirect(request, response, "/index.htm");
				} else {
					getRedirectStrategy().sendRedirect(request, response, getLoginURL());
				}			
			return;
		}
		
		String jumpURL = LunaUrlDecideUtil.getJumpURL(request);
		if (StrUtil.hasText(jumpURL)) {
			getRedirectStrategy().sendRedirect(request, response, jumpURL);
			return;
		}
		
		SavedRequest savedRequest = _requestCache.getRequest(request, response);
		if (savedRequest != null) {
			// The saved request is removed before redirecting, so a later login does not return to
			// the same page again, and any earlier login failure left in the session is cleared.
			_requestCache.removeRequest(request, response);
			clearAuthenticationAttributes(request);
			getRedirectStrategy().sendRedirect(request, response, getSavedRequestUrl(savedRequest));
			return;
		}
		super.onAuthenticationSuccess(request, response, authentication);
	}

	/**
	 * Maps a saved internal view path to its public URL, replacing every occurrence:
	 * /WEB-INF/site/user/home.xhtml?a=1 becomes /user/home.htm?a=1.
	 */
	protected String getSavedRequestUrl(SavedRequest savedRequest) {
		String savedUrl = savedRequest.getRedirectUrl();
		return savedUrl.replace("/WEB-INF/site", "").replace(".xhtml", ".htm");
	}
}
