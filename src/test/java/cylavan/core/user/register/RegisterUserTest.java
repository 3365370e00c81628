/*
 * Tests user registration through the register bean. A good form registers the user and redirects
 * to the activation page, and the new user then has to activate by phone code. A table of bad
 * forms checks each rejection key. The bean helper builds a fresh bean with a test auto-login,
 * reads the image code the bean issued, and fills in the username, password, confirmation and
 * either that code or a wrong one. registerUser returns "" on success and "pretty:" when it stays
 * on the form.
 */
package cylavan.core.user.register;

import luna.core.bizz.test.AutoLoginTest;
import luna.core.test.LoginUtil4Test;
import luna.util.TestUtil;

import org.junit.Assert;
import org.junit.Test;

import cylavan.core.test.CylaVanUserUtil;
import cylavan.core.test.TestCaseCylaVanBase;
import cylavan.core.user.CylaVanUser;
import cylavan.core.user.ICylaVanUserLogic;
import cylavan.core.user.CylaVanUserWrapper;

public class RegisterUserTest extends TestCaseCylaVanBase {

	/**
	 * The image code must be read before the fields are filled; with goodImageCode false the
	 * literal "wrong" is sent instead.
	 */
	private CylaVanRegisterUserBean bean(String username, String password, String confirm, boolean goodImageCode) {
		CylaVanRegisterUserBean bean = getUiBean(CylaVanRegisterUserBean.class);
		bean.setAutoLogin(new AutoLoginTest());
		String vcode = getVcodeImage(bean);
		bean.getParams().put("username", username);
		bean.getParams().put("originalPassowrd", password);
		bean.getParams().put("confirmPassowrd", confirm);
		bean.getParams().put("vcodeImage", goodImageCode ? vcode : "wrong");
		return bean;
	}

	@Test
	public void registerThenActivateByPhone() {
		String name = TestUtil.getRandom8CharStr();
		CylaVanRegisterUserBean bean = bean(name, "secret66", "secret66", true);
		// An empty outcome means registration went through.
		Assert.assertEquals("", bean.registerUser());
		Assert.assertEquals("registerOK", bean.getNotify());
		Assert.assertEquals("http://www.xxx.com/activate.htm", LoginUtil4Test.getLunaRequestEnv().getRedirectedURL());
		CylaVanUser user = getLogicService(ICylaVanUserLogic.class).getUserByName(name);
		// A newly registered user still needs phone activation.
		Assert.assertTrue(((CylaVanUserWrapper) user.getEntityWrapper()).isNeedToActivatedByMobile());

		bean = getUiBean(CylaVanRegisterUserBean.class);
		bean.getParams().put("userPhone", "13912345678");
		String code = bean.sendVcodePhone2PhoneTest();
		// Picks a code that is sure to differ from the one sent: 111111 if the sent code is
		// 000000, otherwise 000000.
		bean.getParams().put("vcodePhone", "000000".equals(code) ? "111111" : "000000");
		bean.activateUserByPhone();
		Assert.assertEquals("vcodePhoneFailed", bean.getNotifyVcodePhone());

		bean = getUiBean(CylaVanRegisterUserBean.class);
		bean.getParams().put("userPhone", "13912345678");
		bean.getParams().put("vcodePhone", bean.sendVcodePhone2PhoneTest());
		bean.activateUserByPhone();
		Assert.assertEquals("phoneActivatedOK", bean.getNotify());
		// Reloaded from the database, so the phone and the activation flag are the stored ones.
		user = CylaVanUserUtil.SINGLETON.getFromDB(user.getId());
		Assert.assertEquals("13912345678", user.getPhone());
		Assert.assertFalse(((CylaVanUserWrapper) user.getEntityWrapper()).isNeedToActivatedByMobile());
	}

	@Test
	public void registerRejectsMistakes() {
		String taken = CylaVanUserUtil.SINGLETON.loginUser().getUsername();
		// Logs out so registration runs anonymously, keeping the logged-in user's name as one that
		// is already taken.
		LoginUtil4Test.logout();
		// Each row holds the username, password, confirmation, whether the image code is right,
		// and the expected notify key; a wrong image code with otherwise good fields gives an
		// empty notify.
		Object[][] cases = {
			{ TestUtil.getRandom8CharStr(), "secret66", "secret66", false, "" },
			{ "a", "secret66", "secret66", true, "usernameIllegal" },
			{ TestUtil.getRandom8CharStr(), "secret66", "secret67", true, "confirmPassowrdIncorrect" },
			{ TestUtil.getRandom8CharStr(), "short", "short", true, "passwordNotBetween6And20" },
			{ taken, "secret66", "secret66", true, "usernameExisted" },
		};
		for (Object[] c : cases) {
			CylaVanRegisterUserBean bean = bean((String) c[0], (String) c[1], (String) c[2], (Boolean) c[3]);
			Assert.assertEquals("pretty:", bean.registerUser());
			Assert.assertEquals(c[4], bean.getNotify());
			// The image-code notify is the string "true" when the code was right and "false"
			// otherwise, whatever the other fields hold.
			Assert.assertEquals((Boolean) c[3] ? "true" : "false", bean.getNotifyVcodeImage());
		}
	}
}
