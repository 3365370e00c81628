/*
 * Checks that SmsNotifyTask.doAction sends the lender only the notices the lender chose, and none
 * during rest hours. The lender first turns off bid-result messages and sets the mobile PC-page
 * flag. Then a bid and a receipt plan, both flagged NEED_SMS_NOTIFY, are saved. doAction is run at
 * a night moment, next morning and one minute later, and its return value is the number of
 * messages sent.
 */
package cylavan.core.sms;

import java.math.BigDecimal;
import java.util.Date;

import luna.core.bizz.sys.sms.SmsDebug;
import luna.util.DateUtil;

import org.junit.Assert;
import org.junit.Test;

import cylavan.core.borrowing.bid.BidAttribute;
import cylavan.core.borrowing.bid.CylaVanBid;
import cylavan.core.borrowing.bid.ICylaVanBidLogic;
import cylavan.core.borrowing.plan.receipt.CylaVanReceiptPlan;
import cylavan.core.borrowing.plan.receipt.ICylaVanReceiptPlanLogic;
import cylavan.core.borrowing.plan.receipt.ReceiptAttribute;
import cylavan.core.borrowing.plan.repayment.RepaymentState;
import cylavan.core.test.CylaVanUserUtil;
import cylavan.core.test.TestCaseCylaVanBase;
import cylavan.core.user.CylaVanUser;
import cylavan.core.user.CylaVanUserBean;
import cylavan.core.user.CylaVanUserState;
import cylavan.core.user.CylaVanUserWrapper;

public class SmsNotifyTest extends TestCaseCylaVanBase {

	@Test
	public void lenderGetsTheNoticesChosenOutsideRestHours() {
		CylaVanUser lender = CylaVanUserUtil.SINGLETON.loginUser();
		CylaVanUserBean bean = getUiBean(CylaVanUserBean.class);
		bean.getCurrentUser().setBool(CylaVanUserState.isSmsBidResult, false);
		bean.modifySmsSetting();
		Assert.assertEquals("modifySmsOK", bean.getNotify());
		bean = getUiBean(CylaVanUserBean.class);
		((CylaVanUserWrapper) bean.getLoginUser().getEntityWrapper()).setMobileViewPcPage(true);
		bean.modifyMobileViewPcPage();
		Assert.assertEquals("modityMobileViewPcOK", bean.getNotify());
		// The flag is read back through a fresh load by id, so the assertion sees what was stored,
		// not the bean's copy.
		Assert.assertTrue(((CylaVanUserWrapper) CylaVanUserUtil.SINGLETON.get(lender.getId()).getEntityWrapper()).isMobileViewPcPage());

		Date day = DateUtil.getDate("2026-05-10 10:00:00");
		CylaVanBid bid = new CylaVanBid();
		bid.setCreatedDate(day);
		bid.setUserId(lender.getId());
		bid.setBorrowId(0L);
		bid.setSuccessDate(day);
		bid.setBool(BidAttribute.NEED_SMS_NOTIFY, true);
		getLogicService(ICylaVanBidLogic.class).saveEntityTX(bid);
		CylaVanReceiptPlan plan = new CylaVanReceiptPlan();
		plan.setCreatedDate(day);
		plan.setUserId(lender.getId());
		plan.setBorrowId(0L);
		plan.setBidId(0L);
		plan.setBorrowerId(0L);
		plan.setOriginalUserId(lender.getId());
		plan.setCylaVanRepaymentPlanId(0L);
		plan.setState(RepaymentState.OK);
		plan.setRepaidDate(day);
		plan.setCapital(new BigDecimal("1000.00"));
		plan.setInterest(new BigDecimal("20.00"));
		plan.setBool(ReceiptAttribute.NEED_SMS_NOTIFY, true);
		getLogicService(ICylaVanReceiptPlanLogic.class).saveEntityTX(plan);

		// at night the receipt waits, the bid result is not wanted at all
		Assert.assertEquals(0, new SmsNotifyTask().doAction(DateUtil.getDate("2026-05-10 23:30:00")));
		Assert.assertFalse(getLogicService(ICylaVanBidLogic.class).getEntity(bid.getId()).isBool(BidAttribute.NEED_SMS_NOTIFY));
		Assert.assertEquals(1, new SmsNotifyTask().doAction(DateUtil.getDate("2026-05-11 09:00:00")));
		// The amount appears in the message formatted with a thousands separator, as "1,018.00".
		Assert.assertTrue(SmsDebug.getLatestSentMessage().contains("1,018.00"));
		// One minute later doAction returns 0, so the receipt is not sent a second time.
		Assert.assertEquals(0, new SmsNotifyTask().doAction(DateUtil.getDate("2026-05-11 09:01:00")));
	}
}
