/*
 * Covers the login password. The user changes it with the old password, an admin resets it and the
 * new password is texted, and a user who forgot it resets it by phone. Each action uses a fresh
 * CylaVanUserPasswordBean. Each test ends by logging in with the new password, which proves the
 * stored hash changed.
 */
package cylavan.core.user.password;

import luna.core.logic.login.LunaLoginResult;
import luna.core.test.LoginUtil4Test;
import luna.core.test.LunaRequestEnvTest;
import luna.core.bizz.sys.sms.SmsDebug;

import org.junit.Assert;
import org.junit.Test;

import cylavan.core.test.CylaVanAuthUtil;
import cylavan.core.test.CylaVanUserUtil;
import cylavan.core.test.TestCaseCylaVanBase;
import cylavan.core.user.CylaVanUser;

public class LoginPasswordTest extends TestCaseCylaVanBase {

	/**
	 * Returns a new bean, so no params or notify carry over from the previous attempt.
	 */
	private CylaVanUserPasswordBean bean() {
		return getUiBean(CylaVanUserPasswordBean.class);
	}

	@Test
	public void userChangesOwnLoginPassword() {
		CylaVanUser user = CylaVanUserUtil.SINGLETON.loginUser();
		String old = CylaVanUserUtil.SINGLETON.getRawPassword();
		// Each row holds the old password, the new password, its confirmation and the expected
		// notify. The successful row comes last, because the rows before it rely on the old
		// password still being valid.
		String[][] cases = { { "wrong", "newpass1", "newpass1", "originalPassowrdIncorrect" },
				{ old, "newpass1", "newpass2", "confirmPassowrdIncorrect" },
				{ old, "", "", "newPassowrdEmpty" },
				{ old, "newpass1", "newpass1", "modifyPassowrdOK" } };
		for (String[] c : cases) {
			CylaVanUserPasswordBean bean = bean();
			bean.getParams().put("originalPassowrd", c[0]);
			bean.getParams().put("newPassowrd", c[1]);
			bean.getParams().put("confirmPassowrd", c[2]);
			bean.getParams().put("vcodePhone", bean.sendVcodePhoneTest());
			bean.modifyLoginPasswordByUser();
			Assert.assertEquals(c[3], bean.getNotify());
		}
		// Logging in with newpass1 succeeds, so the last row stored it.
		Assert.assertEquals(LunaLoginResult.OK, LoginUtil4Test.login(CylaVanUserUtil.SINGLETON.getFromDB(user.getId()), "newpass1"));
	}

	@Test
	public void adminResetsLoginPassword() {
		CylaVanUser target = CylaVanUserUtil.SINGLETON.loginUser();
		// The second login makes the admin the current user.
		CylaVanUser admin = CylaVanUserUtil.SINGLETON.loginUser();
		CylaVanUserPasswordBean bean = bean();
		bean.getRequestEnv().addParam("user", target.getUsername());
		bean.getParams().put("vcodePhone", bean.sendVcodePhoneTest());
		bean.resetLoginPasswordBySys();
		// Without R_RESET_PASSWORD the reset is refused with noAuth.
		Assert.assertEquals("noAuth", bean.getNotify());

		CylaVanAuthUtil.grantAuth(admin, "R_RESET_PASSWORD");
		// Logging in again loads the newly granted authority into the session.
		LoginUtil4Test.login(CylaVanUserUtil.SINGLETON.getFromDB(admin.getId()), CylaVanUserUtil.SINGLETON.getRawPassword());
		bean = bean();
		bean.getRequestEnv().addParam("user", target.getUsername());
		bean.getParams().put("vcodePhone", bean.sendVcodePhoneTest());
		bean.resetLoginPasswordBySys();
		Assert.assertEquals("resetPasswordOK", bean.getNotify());
		String reset = bean.getLoginPasswordReset();
		// The latest SMS is addressed as the target's phone followed by a colon, and ends with the
		// generated password.
		Assert.assertTrue(SmsDebug.getLatestSentMessage().startsWith(target.getPhone() + ":") && SmsDebug.getLatestSentMessage().endsWith(reset));
		Assert.assertEquals(LunaLoginResult.OK, LoginUtil4Test.login(CylaVanUserUtil.SINGLETON.getFromDB(target.getId()), reset));
	}

	@Test
	public void forgottenPasswordResetByPhoneCode() {
		CylaVanUser user = CylaVanUserUtil.SINGLETON.loginUser();
		// The forgotten-password flow runs with no one logged in.
		LoginUtil4Test.logout();
		LunaRequestEnvTest env = LoginUtil4Test.getLunaRequestEnv();

		CylaVanUserPasswordBean bean = bean();
		bean.getParams().put("username", user.getUsername());
		// A phone that does not belong to the user gives idPhoneMismatch.
		bean.getParams().put("userPhone", "13900000000");
		// The pre-auth step also needs the image code.
		bean.getParams().put("vcodeImage", getVcodeImage(bean));
		bean.resetLoginPasswordByUserPreAuth();
		Assert.assertEquals("idPhoneMismatch", bean.getNotify());

		bean = bean();
		bean.getParams().put("username", user.getUsername());
		bean.getParams().put("userPhone", user.getPhone());
		bean.getParams().put("vcodeImage", getVcodeImage(bean));
		bean.resetLoginPasswordByUserPreAuth();
		Assert.assertEquals("resetPasswordPreAuthOK", bean.getNotify());
		// On success the bean redirects to the reset page, carrying a code after c=.
		String url = env.getRedirectedURL();
		Assert.assertTrue(url, url.startsWith("http://www.xxx.com/reset.htm?c="));

		// Putting 1 in front of the code makes it invalid, which gives timeActionCodeError.
		env.addParam("c", "1" + url.substring(url.indexOf("c=") + 2));
		bean = bean();
		bean.resetLoginPasswordByUser();
		Assert.assertEquals("timeActionCodeError", bean.getNotify());

		// The unaltered code passes. The reset then also needs the phone code sent for password
		// resets.
		env.addParam("c", url.substring(url.indexOf("c=") + 2));
		bean = bean();
		bean.getParams().put("vcodePhone", bean.sendVcodePhone4ResetPasswordTest());
		bean.resetLoginPasswordByUser();
		Assert.assertEquals("resetPasswordOK", bean.getNotify());
		String reset = bean.getLoginPasswordReset();
		Assert.assertEquals(LunaLoginResult.OK, LoginUtil4Test.login(CylaVanUserUtil.SINGLETON.getFromDB(user.getId()), reset));
	}
}
