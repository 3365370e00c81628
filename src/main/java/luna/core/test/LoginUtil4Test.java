/*
 * Runs logins in tests without a servlet request. Each thread keeps one LunaRequestEnvTest in a
 * ThreadLocal. A login hands that env, together with the userDetailServiceInner bean, to a new
 * LunaAuthenticationProvider and reads the outcome back from LunaLoginContext. The two-argument
 * login generates a captcha on that same env and submits it, so the check passes. The
 * three-argument form lets a test submit any code. Login errors are asserted from the LOGIN_ERROR
 * session value.
 */
package luna.core.test;

import java.util.Collection;

import luna.core.LunaApp;
import luna.core.logic.login.LunaAuthentication;
import luna.core.logic.login.LunaAuthenticationProvider;
import luna.core.logic.login.LunaLoginContext;
import luna.core.logic.login.LunaLoginResult;

import org.junit.Assert;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;

public abstract class LoginUtil4Test {
	private static ThreadLocal<LunaRequestEnvTest> _lunaRequestEnv = new ThreadLocal<LunaRequestEnvTest>();

	/**
	 * 清除当前线程的登录信息
	 */
	public static void logout() {
		// Only the authentication in SecurityContextHolder is cleared; the thread's request env
		// keeps its data.
		SecurityContext securityContext = SecurityContextHolder.getContext();
		securityContext.setAuthentication(null);
	}

	public static LunaLoginResult login(UserDetails userDetails, String password) {
		LunaRequestEnvTest lunaRequestEnvTest = getLunaRequestEnv();
		String vcodeImage = lunaRequestEnvTest.newVcodeImage();
		return login(userDetails, password, vcodeImage);
	}

	/**
	 * @param userDetails
	 * @param password
	 * @param vcodeImage
	 */
	public static LunaLoginResult login(UserDetails userDetails,
			String password, String vcodeImage) {
		// 必须是username/password

		resetLunaRequestEnv();
		
		// The cast is unchecked and assumes the user's authorities are GrantedAuthority instances.
		Collection<GrantedAuthority> authorities = (Collection<GrantedAuthority>) userDetails
				.getAuthorities();
		// reset clears the env's parameters and session but not its generated captcha. A code from
		// newVcodeImage therefore survives, and is compared against the "vcodeImage" parameter set
		// here.
		LunaAuthenticationProvider daoAuthenticationProvider = getLunaAuthenticationProvider(vcodeImage);
		daoAuthenticationProvider.authenticate(new LunaAuthentication(
				userDetails.getUsername(), password, authorities));

		return LunaLoginContext.getLoginResult(null);
	}

	private static LunaAuthenticationProvider getLunaAuthenticationProvider(
			String vcodeImage) {
		UserDetailsService userDetailsService = (UserDetailsService) LunaApp.SINGLETON
				.getSpringContext().getBean("userDetailServiceInner");

		LunaAuthenticationProvider lunaAuthenticationProvider = new LunaAuthenticationProvider();
		lunaAuthenticationProvider.setLunaRequestEnv(getLunaRequestEnv(vcodeImage));
		lunaAuthenticationProvider.setUserDetailsService(userDetailsService);
		return lunaAuthenticationProvider;
	}

	/**
	 * 确保每个线程只有1个ILunaRequestEnv实例
	 * 在login方法中使用该方法得到同一个ILunaRequestEnv实例
	 * 这样就能从ILunaRequestEnv实例中找到之前保存的信息进行下一步的测试
	 */
	public static LunaRequestEnvTest getLunaRequestEnv() {
		// Each call overwrites the "vcodeImage" parameter, so calling this after a login sets it
		// to "".
		return getLunaRequestEnv("");
	}

	public static LunaRequestEnvTest getLunaRequestEnv(String vcodeImage) {
		// The instance is created on first use per thread and never removed, so it lasts as long
		// as the thread.
		LunaRequestEnvTest item = _lunaRequestEnv.get();
		if (item == null) {
			item = new LunaRequestEnvTest();
			_lunaRequestEnv.set(item);
		}
		item.addParam("vcodeImage", vcodeImage);
		return item;
	}

	public static void resetLunaRequestEnv() {
		LunaRequestEnvTest lunaRequestEnvTest = getLunaRequestEnv();
		lunaRequestEnvTest.reset();
	}

	/**
	 * 检查session中保存的登录错误信息
	 * 
	 * @param expected
	 */
	public static void assertLoginErrorType(String expected) {
		// The value is read with remove=false, so repeated assertions see the same value. A
		// missing key reads as "" in the test env.
		String actual = getLunaRequestEnv()
				.getSessionValue(
						"LOGIN_ERROR",
						false);
		Assert.assertEquals(expected, actual);
	}
}
