/*
 * Exercises the administrator page for payment gateway configs through CylaVanPayConfigBean. After
 * seeding, six configs are listed, and their merchant ids are stored encoded with the
 * key_safe_salt config. A modify call is rejected for an empty merchant id and accepted otherwise,
 * and remove deletes the row. Every modify or remove call needs a phone code, which the bean
 * supplies through sendVcodePhoneTest.
 */
package cylavan.core.fund.recharge.online;

import luna.data.hibernate.HibernateUtil;
import luna.util.WebEnv;
import luna.util.encode.EncodeUtil;

import org.junit.Assert;
import org.junit.Test;

import cylavan.core.fund.FundTestUtil;
import cylavan.core.test.TestCaseCylaVanBase;

public class PayConfigTest extends TestCaseCylaVanBase {

	@Test
	public void adminAddsModifiesAndRemovesAGatewayConfig() {
		FundTestUtil.addPayConfigs();
		CylaVanPayConfigBean bean = getUiBeanStatic(CylaVanPayConfigBean.class);
		Assert.assertEquals(6, bean.getPage().getItems().size());
		CylaVanPayConfig config = bean.getPage().getItems().get(0);
		String salt = WebEnv.SINGLETON.getConfig("key_safe_salt");
		// The first config's stored merchant id decodes with the salt to "M" plus its pay system
		// number. The next line checks that the stored value differs from that plain text.
		Assert.assertEquals("M" + config.getPaySystemInt(), EncodeUtil.getDecodedStr(config.getMerchantId(), salt));
		Assert.assertNotEquals("M" + config.getPaySystemInt(), config.getMerchantId());

		// The helper always sends signKey key-new. After the valid call, both the merchant id and
		// the sign key are checked in decoded form through the wrapper.
		Assert.assertEquals("merchantIdError", modify(config.getId(), ""));
		Assert.assertEquals("modifyPayConfigOK", modify(config.getId(), "M99"));
		config = getLogicServiceStatic(ICylaVanPayConfigLogic.class).getEntity(config.getId());
		Assert.assertEquals("M99", ((CylaVanPayConfigWrapper) config.getEntityWrapper()).getMerchantIdDecode());
		Assert.assertEquals("key-new", ((CylaVanPayConfigWrapper) config.getEntityWrapper()).getSignKeyDecode());

		bean = getUiBeanStatic(CylaVanPayConfigBean.class);
		bean.getRequestEnv().addParam("eid", config.getId().toString());
		bean.getParams().put("vcodePhone", bean.sendVcodePhoneTest());
		bean.removeConfig();
		Assert.assertEquals("removePayConfigOK", bean.getNotify());
		// Clearing the session makes getEntity read the database, which returns null once the row
		// is removed.
		HibernateUtil.clearSession();
		Assert.assertNull(getLogicServiceStatic(ICylaVanPayConfigLogic.class).getEntity(config.getId()));
	}

	/**
	 * Edits one config by eid, with a fresh phone code, and returns the notice after clearing the
	 * session.
	 */
	private static String modify(Long configId, String merchantId) {
		CylaVanPayConfigBean bean = getUiBeanStatic(CylaVanPayConfigBean.class);
		bean.getRequestEnv().addParam("eid", configId.toString());
		bean.getParams().put("merchantId", merchantId);
		bean.getParams().put("signKey", "key-new");
		bean.getParams().put("vcodePhone", bean.sendVcodePhoneTest());
		bean.modifyConfig();
		HibernateUtil.clearSession();
		return bean.getNotify();
	}
}
