/*
 * Tests login: repeated wrong passwords, then the image-code demand, then a good login and logout.
 * A second test checks the redirect after login back to a page that was asked for before logging
 * in. It stores that request in the session request cache as Spring Security does, gives the same
 * session to a login request, and lets the success handler choose the redirect.
 */
package luna.core.logic.login;

import luna.core.test.LoginUtil4Test;
import luna.core.web.security.LunaLoginOkUrlHandler;

import org.junit.Assert;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.web.savedrequest.HttpSessionRequestCache;

import cylavan.core.test.CylaVanUserUtil;
import cylavan.core.test.TestCaseCylaVanBase;
import cylavan.core.user.CylaVanUser;

public class LoginTest extends TestCaseCylaVanBase {

	@Test
	public void wrongPasswordsThenImageCodeThenLoginAndLogout() {
		CylaVanUser user = CylaVanUserUtil.SINGLETON.loginUser();
		String password = CylaVanUserUtil.SINGLETON.getRawPassword();

		// Each try sends "" as the image code, and all three bad passwords report BadPassword.
		for (int i = 0; i < 3; i++) {
			Assert.assertNotEquals(LunaLoginResult.OK, LoginUtil4Test.login(user, "wrong", ""));
			LoginUtil4Test.assertLoginErrorType(LunaLoginResult.BadPassword.getCaption());
		}
		// after three failures the image code is asked for
		Assert.assertNotEquals(LunaLoginResult.OK, LoginUtil4Test.login(user, password, ""));
		LoginUtil4Test.assertLoginErrorType(LunaLoginResult.BadVcode.getCaption());

		// The two-argument login succeeds where the empty-code call above was refused.
		Assert.assertEquals(LunaLoginResult.OK, LoginUtil4Test.login(user, password));
		Assert.assertTrue(LunaLoginContext.isLoginOK(LoginUtil4Test.getLunaRequestEnv()));
		LoginUtil4Test.logout();
		// After logout, isLoginOK is false, here called with a null request env.
		Assert.assertFalse(LunaLoginContext.isLoginOK(null));
	}

	@Test
	public void loginSendsBackToTheRequestedPage() throws Exception {
		CylaVanUser user = CylaVanUserUtil.SINGLETON.loginUser();
		Assert.assertEquals(LunaLoginResult.OK, LoginUtil4Test.login(user, CylaVanUserUtil.SINGLETON.getRawPassword()));

		// the page was asked for anonymously: security saw the forward to its view
		MockHttpServletRequest asked = new MockHttpServletRequest("GET", "/WEB-INF/site/account/fund/withdraw_list.xhtml");
		// Saves the request the way the security filter does when it meets an anonymous request.
		new HttpSessionRequestCache().saveRequest(asked, new MockHttpServletResponse());
		MockHttpServletRequest login = new MockHttpServletRequest("POST", "/login.do");
		// Sharing the session lets the handler find the saved request.
		login.setSession(asked.getSession());
		MockHttpServletResponse response = new MockHttpServletResponse();
		new LunaLoginOkUrlHandler().onAuthenticationSuccess(login, response, SecurityContextHolder.getContext().getAuthentication());
		// The handler maps the view path back to the public address: the /WEB-INF/site prefix is
		// dropped and .xhtml becomes .htm, under localhost.
		Assert.assertEquals("http://localhost/account/fund/withdraw_list.htm", response.getRedirectedUrl());
	}
}
