/*
 * Reads a request's login state from the Spring Security context. It prefers the context stored in
 * the HTTP session under SPRING_SECURITY_CONTEXT and falls back to the current thread's context.
 * Only LunaAuthentication tokens count; any other token gives NotOK, a null user or an empty name.
 */
package luna.core.logic.login;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import luna.core.ui.ILunaRequestEnv;

import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.userdetails.UserDetails;

/**
 * 登录上下文
 */
public abstract class LunaLoginContext {

	/**
	 * Session keys under which LunaAuthenticationProvider writes login errors and the image-code
	 * flag.
	 */
	public static final String LOGIN_ERROR = "LOGIN_ERROR";
	public static final String LOGIN_ERROR_NAME = "LOGIN_ERROR_NAME";
	public static final String LOGIN_NEED_VCODE = "LOGIN_NEED_VCODE";

	/**
	 * 登录OK或NOT
	 * 
	 * @param requestEnv
	 * @return
	 */
	public static boolean isLoginOK(ILunaRequestEnv requestEnv) {
		if (LunaLoginResult.OK == getLoginResult(requestEnv)) {
			return true;
		}
		return false;
	}

	/**
	 * 
	 * @param requestEnv
	 * @return
	 */
	public static <T extends UserDetails> T getUserDetails(
			ILunaRequestEnv requestEnv) {
		SecurityContext securityContext = getSecurityContext(requestEnv);
		Authentication auth = securityContext.getAuthentication();
		if (auth instanceof LunaAuthentication) {
			// Returns the UserDetails that createSuccessAuthenticationStatic stored as details.
			// The cast to T is unchecked, so asking for the wrong subtype fails with
			// ClassCastException where the caller uses the result.
			if (auth.getDetails() instanceof UserDetails) {
				return (T) auth.getDetails();
			}
		}
		return null;
	}

	/**
	 * 取得上次登录的用户名...
	 * 
	 * @param requestEnv
	 * @return
	 */
	public static String getLastLoginUsername(ILunaRequestEnv requestEnv) {
		SecurityContext securityContext = getSecurityContext(requestEnv);
		Authentication auth = securityContext.getAuthentication();
		// Returns an empty string when there is no LunaAuthentication or its principal is null.
		if (auth instanceof LunaAuthentication) {
			if (auth.getPrincipal() != null) {
				return auth.getPrincipal().toString();
			}
		}
		return "";
	}

	/**
	 * 取得登录结果
	 * 
	 * @param requestEnv
	 * @return
	 */
	public static LunaLoginResult getLoginResult(ILunaRequestEnv requestEnv) {
		SecurityContext securityContext = getSecurityContext(requestEnv);
		if (securityContext != null) {
			Authentication auth = securityContext.getAuthentication();
			// A missing context or a token of another type yields NotOK, so isLoginOK is false for
			// it.
			if (auth instanceof LunaAuthentication) {
				LunaAuthentication authentication = (LunaAuthentication) securityContext
						.getAuthentication();
				return authentication.getLoginResult();
			}
		}
		return LunaLoginResult.NotOK;
	}

	/**
	 * 优先取Session中的SecurityContext，没有时取当前线程的
	 * 
	 * @param requestEnv
	 * @return
	 */
	private static SecurityContext getSecurityContext(ILunaRequestEnv requestEnv) {
		SecurityContext ctx = null;

		if (requestEnv != null) {
			HttpServletRequest request = requestEnv.getRequest();
			if (request != null) {
				// Passing false means reading login state never creates a session.
				HttpSession session = request.getSession(false);
				if (session != null) {
					ctx = (SecurityContext) session
							.getAttribute("SPRING_SECURITY_CONTEXT");
				}
			}
		}
		// Used when there is no request, no session or no stored context.
		if (ctx == null) {
			ctx = SecurityContextHolder.getContext();
		}
		return ctx;
	}
}
