/*
 * Tests batch SMS broadcasts. An administrator with the batch authority sets up a broadcast to
 * VIPs, and a second setup is refused while one is pending. SmsBatchTask then sends the broadcast
 * one run at a time, passing users who asked for quiet nights without a text during the night. A
 * second test rejects a too-short message and cancels a broadcast. The batch state lives in
 * options that are inserted once and shared by both tests.
 */
package luna.util.sms.batch;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import luna.core.bizz.sys.sms.SmsDebug;
import luna.core.bizz.test.LunaOptionUtil;
import luna.util.DateUtil;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

import cylavan.core.test.CylaVanAuthUtil;
import cylavan.core.test.CylaVanUserUtil;
import cylavan.core.test.CylaVanVipUtil;
import cylavan.core.test.TestCaseCylaVanBase;
import cylavan.core.user.CylaVanUser;

public class SmsBatchTest extends TestCaseCylaVanBase {

	/**
	 * A fresh bean for each call, granted R_SMS_BATCH and refreshed so the grant is seen.
	 */
	private CylaVanSmsBatchBean adminBean() {
		CylaVanSmsBatchBean bean = getUiBean(CylaVanSmsBatchBean.class);
		CylaVanAuthUtil.grantAuth(bean.getLoginUser(), "R_SMS_BATCH");
		bean.refreshLoginUser();
		return bean;
	}

	private static boolean _options;

	@Before
	public void batchOptions() {
		if (!_options) {
			Map<String, Object> options = new HashMap<>();
			// Starting batch state: type 0, position 0, empty content and a count of 1.
			options.put("sms_bat_type", 0);
			options.put("sms_bat_current_id", 0);
			options.put("sms_bat_content", "");
			options.put("sms_bat_count", 1);
			LunaOptionUtil.insertOptionBatch4TestTX(options);
			_options = true;
		}
	}

	@Test
	public void broadcastToVipsIsSentPageByPageOutsideRestHours() {
		Date time = new Date();
		CylaVanUser first = CylaVanUserUtil.SINGLETON.setPhone("13900000001").loginUser();
		CylaVanVipUtil.makeUserVipByGift(first, time);
		CylaVanUser second = CylaVanUserUtil.SINGLETON.setPhone("13900000002").loginUser();
		CylaVanVipUtil.makeUserVipByGift(second, time);
		// A third user who is not a VIP, and so not a recipient.
		CylaVanUserUtil.SINGLETON.setPhone("13900000003").loginUser();

		CylaVanSmsBatchBean bean = adminBean();
		bean.getParams().put("smsBatchType", 2);
		bean.getParams().put("smsMessage", "VIP day on Friday");
		bean.modifySmsBatch();
		Assert.assertEquals("smsBatchOK", bean.getNotify());
		bean = adminBean();
		bean.getParams().put("smsBatchType", 1);
		bean.modifySmsBatch();
		// A batch is already waiting, so a second setup is refused.
		Assert.assertEquals("hasAvailableBatch", bean.getNotify());

		// both VIPs asked for quiet nights: the night page goes by without a text
		Assert.assertEquals(1, new SmsBatchTask().doAction(DateUtil.getDate("2026-05-10 23:30:00")));
		Assert.assertFalse(String.valueOf(SmsDebug.getLatestSentMessage()).contains("VIP day"));
		Assert.assertEquals(1, new SmsBatchTask().doAction(DateUtil.getDate("2026-05-11 10:00:00")));
		// The morning run reaches the second VIP; the debug record reads "phone:message".
		Assert.assertEquals("13900000002:VIP day on Friday", SmsDebug.getLatestSentMessage());
		// No VIP is left, so the run returns 0 and the batch is no longer pending.
		Assert.assertEquals(0, new SmsBatchTask().doAction(DateUtil.getDate("2026-05-11 10:01:00")));
		Assert.assertFalse(adminBean().isHasAvailableSmsBatch());
	}

	@Test
	public void broadcastIsCancelledAndChecked() {
		CylaVanUserUtil.SINGLETON.loginUser();
		CylaVanSmsBatchBean bean = adminBean();
		bean.getParams().put("smsBatchType", 1);
		bean.getParams().put("smsMessage", "no");
		bean.modifySmsBatch();
		// "no" is refused as outside the allowed message length.
		Assert.assertEquals("smsMessageRangeErr", bean.getNotify());
		bean = adminBean();
		bean.getParams().put("smsBatchType", 1);
		bean.getParams().put("smsMessage", "site closed tonight");
		bean.modifySmsBatch();
		Assert.assertEquals("smsBatchOK", bean.getNotify());
		bean = adminBean();
		bean.cancelSmsBatchTask();
		Assert.assertEquals("smsBatchCanceled", bean.getNotify());
		// After cancelling, no batch is left pending.
		Assert.assertFalse(adminBean().isHasAvailableSmsBatch());
	}
}
