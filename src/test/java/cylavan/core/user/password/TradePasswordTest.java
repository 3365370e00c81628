/*
 * Drives the trade-password flow of the user password bean against the test database: a logged-in
 * user sets, changes and resets the trade password, and each step is checked through the notify
 * key the bean returns and through the password checker run on the user reloaded from the
 * database. The steps must run in this order, because each one changes which password the next
 * step accepts as the current one.
 */
package cylavan.core.user.password;

import org.junit.Assert;
import org.junit.Test;

import cylavan.core.test.CylaVanUserUtil;
import cylavan.core.test.TestCaseCylaVanBase;
import cylavan.core.user.CylaVanUser;

public class TradePasswordTest extends TestCaseCylaVanBase {

	/**
	 * Fills a fresh bean's form with the current password, the new password twice so that the
	 * confirmation always matches, and a phone code from the bean's test sender, then returns the
	 * notify key left by modifyTradePasswordByUser.
	 */
	private String modify(String original, String newPassword) {
		CylaVanUserPasswordBean bean = getUiBean(CylaVanUserPasswordBean.class);
		bean.getParams().put("originalPassowrd", original);
		bean.getParams().put("newPassowrd", newPassword);
		bean.getParams().put("confirmPassowrd", newPassword);
		bean.getParams().put("vcodePhone", bean.sendVcodePhoneTest());
		bean.modifyTradePasswordByUser();
		return bean.getNotify();
	}

	@Test
	public void setChangeAndResetTradePassword() {
		CylaVanUser user = CylaVanUserUtil.SINGLETON.loginUser();
		String login = CylaVanUserUtil.SINGLETON.getRawPassword();
		TradePasswordChecker checker = new TradePasswordChecker();
		// set: the login password stands for the trade password while none is set
		Assert.assertEquals("originalPassowrdIncorrect", modify("wrong", "trade111"));
		Assert.assertEquals("modifyPassowrdOK", modify(login, "trade111"));
		// The user is reloaded from the database instead of reusing the logged-in copy, so the
		// check sees the password the modify step stored.
		Assert.assertTrue(checker.isOriginalPasswordOK("trade111", CylaVanUserUtil.SINGLETON.getFromDB(user.getId())));
		// change: now the trade password is asked for
		Assert.assertEquals("originalPassowrdIncorrect", modify(login, "trade222"));
		Assert.assertEquals("modifyPassowrdOK", modify("trade111", "trade222"));
		Assert.assertTrue(checker.isOriginalPasswordOK("trade222", CylaVanUserUtil.SINGLETON.getFromDB(user.getId())));
		// reset with the login password: none is set again
		CylaVanUserPasswordBean bean = getUiBean(CylaVanUserPasswordBean.class);
		bean.getParams().put("originalPassowrd", login);
		bean.getParams().put("vcodePhone", bean.sendVcodePhoneTest());
		// A reset needs only the login password and a phone code; no new password is put in the
		// params.
		bean.resetTradePassword();
		Assert.assertEquals("resetTradePasswordOK", bean.getNotify());
		// After the reset the checker accepts the login password again, which is how the test sees
		// that no trade password is set.
		Assert.assertTrue(checker.isOriginalPasswordOK(login, CylaVanUserUtil.SINGLETON.getFromDB(user.getId())));
	}
}
