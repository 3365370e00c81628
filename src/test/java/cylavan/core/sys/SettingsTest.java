/*
 * Tests admin settings pages with three separate tests. Options are saved in a batch only with a
 * phone code; an ENCODED option is stored encoded but read back plain from the config. A mail
 * account saved on the mail page is the one a test mail goes through. The admin can also see
 * enums, reset a cache key and list a user's time actions. The mail test swaps in
 * MailManFactoryTest and restores the normal factory in a finally block, so later tests are not
 * left with the test mail factory.
 */
package cylavan.core.sys;

import java.util.Date;

import luna.core.bizz.sys.action.ILunaTimeActionLogic;
import luna.core.bizz.sys.action.LunaTimeActionBean;
import luna.core.bizz.sys.action.LunaTimeActionType;
import luna.core.bizz.sys.mail.ILunaMailLogic;
import luna.core.bizz.sys.mail.LunaMail;
import luna.core.bizz.sys.mail.MailManFactory;
import luna.core.bizz.sys.mail.MailManFactoryTest;
import luna.core.bizz.sys.option.ILunaOptionLogic;
import luna.core.bizz.sys.option.LunaOption;
import luna.core.bizz.sys.option.LunaOptionCondition;
import luna.core.bizz.sys.option.LunaOptionState;
import luna.core.bizz.sys.option.memcached.LunaCacheInfoBean;
import luna.core.bizz.test.LunaOptionUtil;
import luna.core.test.LoginUtil4Test;
import luna.data.cache.LunaCache;
import luna.util.TestUtil;
import luna.util.WebEnv;

import org.junit.Assert;
import org.junit.Test;

import cylavan.core.enums.CylaVanEnumBean;
import cylavan.core.mail.CylaVanMailBean;
import cylavan.core.sys.option.CylaVanOptionBean;
import cylavan.core.test.CylaVanAuthUtil;
import cylavan.core.test.CylaVanUserUtil;
import cylavan.core.test.TestCaseCylaVanBase;
import cylavan.core.user.CylaVanUser;

public class SettingsTest extends TestCaseCylaVanBase {

	/** Options are saved with the admin's phone code; an ENCODED option is stored encoded and read back plain. */
	@Test
	public void editOptionsWithAPhoneCode() {
		// Creates the option with "old", then loads it by name and sets ENCODED before saving, so
		// the batch update below stores it encoded.
		LunaOptionUtil.updateOption("key_test_encoded", "old");
		ILunaOptionLogic optionLogic = getLogicService(ILunaOptionLogic.class);
		LunaOptionCondition cd = new LunaOptionCondition();
		cd.eqOptionName("key_test_encoded");
		LunaOption option = optionLogic.getEntity(cd);
		option.setBool(LunaOptionState.ENCODED, true);
		optionLogic.saveEntityTX(option);
		CylaVanUser admin = CylaVanUserUtil.SINGLETON.loginUser();
		CylaVanAuthUtil.grantAuth(admin, "R_MODIFY_OPTION");

		CylaVanOptionBean bean = getUiBean(CylaVanOptionBean.class);
		// The option map grouped by sort must contain the first sort name, so the page has at
		// least one group.
		Assert.assertTrue(bean.getOptionMapBySort().containsKey(bean.getOptionSortNames().get(0)));
		bean.getParams().put("key_test_encoded", "plain secret");
		bean.getParams().put("time_vcode_limit", "300");
		// A wrong phone code is reported through getNotifyVcodePhone, and the config keeps "120"
		// because nothing is saved.
		bean.getParams().put("vcodePhone", "000000");
		bean.updateLunaOptionBatch();
		Assert.assertEquals("vcodePhoneFailed", bean.getNotifyVcodePhone());
		Assert.assertEquals("120", WebEnv.SINGLETON.getConfig("time_vcode_limit"));

		bean = getUiBean(CylaVanOptionBean.class);
		// A fresh bean is loaded again with all options, and the code returned by
		// sendVcodePhoneTest is the one entered.
		bean.getAllLunaOptions();
		bean.getParams().put("key_test_encoded", "plain secret");
		bean.getParams().put("time_vcode_limit", "300");
		bean.getParams().put("vcodePhone", bean.sendVcodePhoneTest());
		bean.updateLunaOptionBatch();
		Assert.assertEquals("updateOptionBatchOK", bean.getNotify());
		Assert.assertEquals("300", WebEnv.SINGLETON.getConfig("time_vcode_limit"));
		Assert.assertEquals("plain secret", WebEnv.SINGLETON.getConfig("key_test_encoded"));
		// The config gives back the plain text while the stored option differs from it, which
		// shows that it is stored encoded.
		Assert.assertNotEquals("plain secret", LunaOptionUtil.getOption("key_test_encoded", String.class));
		LunaOptionUtil.updateOption("time_vcode_limit", "120");
	}

	/** A mail account saved on the page is the one the test mail goes through. */
	@Test
	public void keepMailAccountsAndSendATestMail() {
		ILunaMailLogic mailLogic = getLogicService(ILunaMailLogic.class);
		mailLogic.setMailManFactory(new MailManFactoryTest());
		try {
			CylaVanUserUtil.SINGLETON.loginUser();
			String account = TestUtil.getRandom8CharStr() + "@mail.example";
			// Before the account is saved, sending through it gives mailSendError.
			Assert.assertEquals("mailSendError", sendTestMail(account));

			CylaVanMailBean bean = getUiBean(CylaVanMailBean.class);
			LunaMail mail = bean.getEntity();
			mail.setHost("localhost");
			mail.setUsername(account);
			mail.setPass("pass");
			mail.setFromEmail(account);
			mail.setTemplateFolder("classpath:/mail/");
			mail.setDescription("测试");
			bean.saveEntity();
			// The test expects "entityModifyfalse" as the notify key after saveEntity; after the
			// save the same account gives mailSendOK.
			Assert.assertEquals("entityModifyfalse", bean.getNotify());
			Assert.assertEquals("mailSendOK", sendTestMail(account));
		} finally {
			// Refreshing the mail men after the normal factory is restored rebuilds them from that
			// factory.
			mailLogic.setMailManFactory(new MailManFactory());
			mailLogic.refreshMailMen();
		}
	}

	/**
	 * Fills the four __mail_ parameters; __mail_service_name picks the saved account to send
	 * through.
	 */
	private String sendTestMail(String account) {
		CylaVanMailBean bean = getUiBean(CylaVanMailBean.class);
		bean.getParams().put("__mail_service_name", account);
		bean.getParams().put("__mail_mailto", "someone@example.com");
		bean.getParams().put("__mail_title", "测试");
		bean.getParams().put("__mail_content", "测试邮件");
		bean.sendMailByContent();
		return bean.getNotify();
	}

	/** Enums, cache keys and a user's time actions are shown to the admin. */
	@Test
	public void seeEnumsCacheAndTimeActions() {
		CylaVanUser user = CylaVanUserUtil.SINGLETON.loginUser();
		Assert.assertTrue(getUiBean(CylaVanEnumBean.class).getEnums().containsKey("LunaOpType"));

		// Sets a key directly in the cache, resets it through the bean by name, and then expects
		// get to return null.
		LunaCache.getCacher().set("admin.test", "x");
		LunaCacheInfoBean cacheBean = getUiBean(LunaCacheInfoBean.class);
		cacheBean.getParams().put("cacheKey", "admin.test");
		cacheBean.resetCacheKey();
		Assert.assertEquals("cacheKeyResetOK", cacheBean.getNotify());
		Assert.assertNull(LunaCache.getCacher().get("admin.test"));

		// Adds a RESET_PASSWORD action for the user and filters the page by the user's name
		// through pkey; the first row must be that user's.
		getLogicService(ILunaTimeActionLogic.class).addAction(user.getId(), LunaTimeActionType.RESET_PASSWORD, 10, "", new Date());
		LoginUtil4Test.getLunaRequestEnv().addParam("pkey", user.getName());
		Assert.assertEquals(user.getId(), getUiBean(LunaTimeActionBean.class).getPage().getItems().get(0).getUserId());
	}
}
