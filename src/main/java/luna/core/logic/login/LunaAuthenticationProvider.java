/*
 * Wraps Spring Security's DAO provider with login bookkeeping. Before checking the password it
 * clears earlier session errors, rejects an empty username and, when the login-log service
 * requires it, checks an image verification code taken from the request. Failures put LOGIN_ERROR
 * and LOGIN_ERROR_NAME into the session through the request environment and are recorded through
 * ILoginLog. On success it sets OK on the returned LunaAuthentication, puts it in the
 * SecurityContext and records it. Request parameters and session values come from the request
 * environment, so a request must be set before authenticate runs.
 */
package luna.core.logic.login;

import javax.servlet.http.HttpServletRequest;

import luna.core.LunaApp;
import luna.core.ui.ILunaRequestEnv;
import luna.core.ui.LunaRequestEnv;
import luna.util.MiscUtil;
import luna.util.StrUtil;
import luna.util.encode.EncodeUtil;
import luna.util.oplog.LunaOpResult;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.security.authentication.AccountExpiredException;
import org.springframework.security.authentication.AuthenticationServiceException;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.authentication.CredentialsExpiredException;
import org.springframework.security.authentication.DisabledException;
import org.springframework.security.authentication.LockedException;
import org.springframework.security.authentication.dao.DaoAuthenticationProvider;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.userdetails.UserDetails;

public class LunaAuthenticationProvider extends DaoAuthenticationProvider {
	private final Log _logger = LogFactory
			.getLog(LunaAuthenticationProvider.class);
	public static final String PARAM_VCODE_IMAGE = "vcodeImage";
	private ILunaRequestEnv _lunaRequestEnv;
	private ILoginLog _loginLog;

	public LunaAuthenticationProvider() {
		super();
		// Starts with an environment that has no request; setRequest or setLunaRequestEnv supplies
		// one.
		_lunaRequestEnv = new LunaRequestEnv(null);
		// 密码编码器
		this.setPasswordEncoder(EncodeUtil.getPasswordEncoder());
		// Passwords are checked with the encoder and salt source from EncodeUtil, so stored
		// passwords must be encoded the same way.
		this.setSaltSource(EncodeUtil.getSaltSource());
	}

	/**
	 * 从Spring上下文中延迟取得登录日志服务，没有时返回null
	 */
	public ILoginLog getLoginLog() {
		// While no ILoginLog bean exists, the field stays null and the lookup is repeated on every
		// call; once found, the bean is kept.
		if (_loginLog == null) {
			String name = MiscUtil.getBeanNameFirstCharLowcase(ILoginLog.class);
			if (LunaApp.SINGLETON.getSpringContext().containsBean(name)) {
				_loginLog = (ILoginLog) LunaApp.SINGLETON.getSpringContext()
						.getBean(name);
			}
		}
		return _loginLog;
	}

	/**
	 * 
	 * @param lunaRequestEnv
	 */
	public void setLunaRequestEnv(ILunaRequestEnv lunaRequestEnv) {
		_lunaRequestEnv = lunaRequestEnv;
	}

	/**
	 * 
	 * @return
	 */
	public ILunaRequestEnv getLunaRequestEnv() {
		return _lunaRequestEnv;
	}

	/**
	 * 
	 * @param request
	 */
	public void setRequest(HttpServletRequest request) {
		getLunaRequestEnv().setRequest(request);
	}

	public Authentication authenticate(Authentication authentication)
			throws AuthenticationException {
		if (_logger.isDebugEnabled()) {
			_logger.debug("LunaAuthenticationProvider.authenticate() ---------> principal="
					+ authentication.getPrincipal() + ", credentials=******");
		}
		// 清空Login Session错误
		clearSessionError();
		
		// Both checks must pass. The && short-circuits, so the verification-code check runs only
		// for a non-empty username, which it needs because it calls getPrincipal().toString().
		if(checkUsernameEmpty(authentication) 
				&& checkVcodeImage(authentication) ){

			SecurityContext securityContext = SecurityContextHolder.getContext();
			// The thread's context is cleared first, so a failed attempt leaves no earlier
			// authentication in place.
			securityContext.setAuthentication(null);
	
			Authentication auth = null;
			String username = authentication.getPrincipal().toString();
			try {
				// 校验用户名密码是否OK...
				auth = super.authenticate(authentication);
				// The cast relies on createSuccessAuthentication, overridden below, returning a
				// LunaAuthentication.
				if (auth.isAuthenticated()) {
					((LunaAuthentication) auth)
							.setLoginResult(LunaLoginResult.OK);
					securityContext.setAuthentication(auth);
					// OP LOG...
					logLoginResult(username, LunaOpResult.SUCCEED);
				}
				return auth;
			} catch (BadCredentialsException ex) {
				// Each caught Spring failure maps to a LunaLoginResult whose caption goes into the
				// session. Other AuthenticationException types are not caught and propagate to the
				// caller.
				fillLoginError2Session(username, LunaLoginResult.BadPassword, ex);
			} catch (LockedException ex) {
				fillLoginError2Session(username, LunaLoginResult.UserLocked, ex);
			} catch (DisabledException ex) {
				fillLoginError2Session(username, LunaLoginResult.UserDisabled, ex);
			} catch (AccountExpiredException ex) {
				fillLoginError2Session(username, LunaLoginResult.AccountExpired, ex);
			} catch (CredentialsExpiredException ex) {
				fillLoginError2Session(username, LunaLoginResult.PasswordExpired, ex);
			} catch (AuthenticationServiceException ex) {
				fillLoginError2Session(username, LunaLoginResult.SystemExpection, ex);
			}
		}
		
		// Failed pre-checks and caught failures return null rather than throwing; their details
		// live only in the session.
		return null;
	}

	/**
	 * 
	 * @param username
	 * @param loginErrorType
	 * @param e
	 */
	private void fillLoginError2Session(String username,
			LunaLoginResult loginErrorType, Exception e) {
		// The caption is stored, for example "BadPassword" for LunaLoginResult.BadPassword.
		this.getLunaRequestEnv().addSessionValue("LOGIN_ERROR",
				loginErrorType.getCaption());
		this.getLunaRequestEnv()
				.addSessionValue("LOGIN_ERROR_NAME", username);

		// Logs at error level, but only when debug is enabled and an exception exists, so
		// pre-check failures (e is null) are never logged here.
		if (_logger.isDebugEnabled() && e != null) {
			_logger.error(loginErrorType.getCaption(), e);
		}

		// Nothing goes to the login log without a username. The pre-checks pass "", so
		// EmptyUsername and BadVcode failures are not recorded as FAIL.
		if (!StrUtil.hasText(username)) {
			return;
		}
		// LOG......
		logLoginResult(username, LunaOpResult.FAIL);
	}

	/**
	 * 
	 * @param username
	 */
	private void logLoginResult(String username, LunaOpResult lunaOpResult) {
		// Without an ILoginLog bean the result is only warned about, not recorded.
		if (this.getLoginLog() != null) {
			this.getLoginLog()
					.logLoginResult(username, lunaOpResult, getLunaRequestEnv());
		} else {
			_logger.warn("-------------> this.getLoginLog() return null!");
		}
	}
	
	/**
	 * 
	 * @param authentication
	 * @return
	 */
	private boolean checkUsernameEmpty(Authentication authentication){
		// Fails for a null principal or one whose text StrUtil.hasText rejects.
		if (authentication.getPrincipal() == null
				|| !StrUtil.hasText(authentication.getPrincipal().toString())) {
			// 用户名为空...
			fillLoginError2Session("", LunaLoginResult.EmptyUsername, null);
			return false;
		}
		return true;
	}
	
	/**
	 * 
	 * @param authentication
	 * @return
	 */
	private boolean checkVcodeImage(Authentication authentication){
		String username = authentication.getPrincipal().toString();
		String vcodeImage = this.getLunaRequestEnv().getParam(
				PARAM_VCODE_IMAGE);
		// The login-log service decides per username and code whether the image code is checked at
		// all.
		boolean isNeed = this.isNeedCheckVcodeImage(username,
				vcodeImage);
		if (!isNeed) {
			return true;
		}
		// 图形校验码判断
		boolean result = this.getLunaRequestEnv().isVcodeImageOK(vcodeImage);
		if (!result) {
			// need vcode...
			this.getLunaRequestEnv().addSessionValue("LOGIN_NEED_VCODE",
					Boolean.TRUE.toString());
			// Session中的验证码错误
			fillLoginError2Session("", LunaLoginResult.BadVcode, null);
			this.getLunaRequestEnv().addSessionValue("LOGIN_ERROR_NAME",
					username);
		}
		return result;
	}

	/**
	 * 是否需要校验的图形动态校验码...
	 * 
	 * @param username
	 * @param vcodeImage
	 * @return
	 */
	private boolean isNeedCheckVcodeImage(String username, String vcodeImage) {
		if (this.getLoginLog() != null) {
			return this.getLoginLog().isNeedCheckVcodeImage(username,
					vcodeImage);
		}
		// Without a login-log service the image code is always checked.
		return true;
	}

	private void clearSessionError() {
		// Passes true for LOGIN_ERROR and SESSION_VCODE_IMAGE_NOTIFY_KEY, the step authenticate
		// uses to clear earlier errors; LOGIN_ERROR_NAME and LOGIN_NEED_VCODE are not touched
		// here.
		this.getLunaRequestEnv().getSessionValue("LOGIN_ERROR", true);
		this.getLunaRequestEnv().getSessionValue(
				"SESSION_VCODE_IMAGE_NOTIFY_KEY", true);
	}

	protected Authentication createSuccessAuthentication(Object principal,
			Authentication authentication, UserDetails user) {
		// Overrides the DAO provider's hook so that every successful token is a LunaAuthentication
		// marked OK, which the cast in authenticate and LunaLoginContext depend on.
		return createSuccessAuthenticationStatic(user);
	}

	/**
	 * 
	 * @param user
	 * @return
	 */
	public static Authentication createSuccessAuthenticationStatic(
			UserDetails user) {
		LunaAuthentication lunaAuthentication = new LunaAuthentication(user);
		// Stores the UserDetails as details, where LunaLoginContext.getUserDetails finds it.
		lunaAuthentication.setDetails(user);
		lunaAuthentication.setLoginResult(LunaLoginResult.OK);
		return lunaAuthentication;
	}
}
