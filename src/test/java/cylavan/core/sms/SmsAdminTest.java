/*
 * Tests the admin SMS page: a test message is sent to a user, counted against that user's day, and
 * the count is cleared first by the reset button and then by the daily task. sendTest fills the
 * user and message parameters, runs sentTestCommonMessage and returns the notify key.
 * todaySentCount filters the SMS info page by user name. The same target is used throughout, so
 * each count depends on the sends made before it.
 */
package cylavan.core.sms;

import luna.core.bizz.sys.sms.SmsDebug;
import luna.core.bizz.sys.sms.user.LunaUserSmsInfo;
import luna.core.bizz.sys.sms.user.LunaUserSmsInfoBean;
import luna.core.bizz.sys.sms.user.SmsResetTask;
import luna.core.test.LoginUtil4Test;

import org.junit.Assert;
import org.junit.Test;

import cylavan.core.test.CylaVanUserUtil;
import cylavan.core.test.TestCaseCylaVanBase;
import cylavan.core.user.CylaVanUser;

public class SmsAdminTest extends TestCaseCylaVanBase {

	private String sendTest(String user, String message) {
		CylaVanSmsBean bean = getUiBean(CylaVanSmsBean.class);
		bean.getParams().put("user", user);
		bean.getParams().put("smScommonMessage", message);
		bean.sentTestCommonMessage();
		return bean.getNotify();
	}

	private int todaySentCount(CylaVanUser user) {
		LoginUtil4Test.getLunaRequestEnv().addParam("pkey", user.getName());
		LunaUserSmsInfo info = getUiBean(LunaUserSmsInfoBean.class).getPage().getItems().get(0);
		Assert.assertEquals(user.getId(), info.getUserId());
		return info.getTodaySentCount();
	}

	/** A test message reaches the user's phone and counts; the reset button and the daily task clear the counts. */
	@Test
	public void sendATestMessageAndResetTheDayCounters() throws Exception {
		CylaVanUser target = CylaVanUserUtil.SINGLETON.create();
		CylaVanUserUtil.SINGLETON.loginUser();

		Assert.assertEquals("sms_0", sendTest(target.getName(), "测试短信"));
		SmsDebug.assertLatestSentMessage(target.getPhone(), "测试短信");
		Assert.assertEquals(1, todaySentCount(target));

		CylaVanSmsBean bean = getUiBean(CylaVanSmsBean.class);
		bean.resetDaySentCount();
		Assert.assertEquals("smsResetDayLimitOK", bean.getNotify());
		Assert.assertEquals(0, todaySentCount(target));

		sendTest(target.getName(), "测试短信");
		new SmsResetTask().execute(null);
		Assert.assertEquals(0, todaySentCount(target));

		// An unknown user name gives smsNullUser and an empty message gives smsNullMessage.
		Assert.assertEquals("smsNullUser", sendTest("noSuchUser", "测试短信"));
		Assert.assertEquals("smsNullMessage", sendTest(target.getName(), ""));
	}
}
