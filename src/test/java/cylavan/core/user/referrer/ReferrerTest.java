/*
 * Tests referrals. A visitor who registers with a referrer's code is linked to that referrer and
 * appears in the referrer's lists, and a referral reward activity pays both sides once. A second
 * test pays the referrer a share of the interest its referred lender receives. registerWithCode
 * passes the code as the "c" request parameter of the registration bean and reads the new user
 * back by its random name. Amounts, rates and thresholds come from options inserted at the start
 * of each test, and every reward job is run twice, expecting one handled item and then none.
 */
package cylavan.core.user.referrer;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import luna.core.bizz.test.AutoLoginTest;
import luna.core.bizz.test.LunaOptionUtil;
import luna.core.test.LoginUtil4Test;
import luna.util.DateUtil;
import luna.util.TestUtil;

import org.junit.Assert;
import org.junit.Test;

import cylavan.core.borrowing.plan.repayment.RepaymentState;
import cylavan.core.borrowing.plan.receipt.CylaVanReceiptPlan;
import cylavan.core.borrowing.plan.receipt.ICylaVanReceiptPlanLogic;
import cylavan.core.test.CylaVanAccountFundUtil;
import cylavan.core.test.CylaVanActivityUtil;
import cylavan.core.test.CylaVanUserUtil;
import cylavan.core.test.SeedRows;
import cylavan.core.test.TestCaseCylaVanBase;
import cylavan.core.user.filter.CylaVanUserFilter;
import cylavan.core.user.filter.template.CylaVanUserFilterTemplate;
import cylavan.core.user.CylaVanUser;
import cylavan.core.user.filter.UserFilterId;
import cylavan.core.user.referrer.activity.IInterestFeeShareHandler;
import cylavan.core.user.register.CylaVanRegisterUserBean;

public class ReferrerTest extends TestCaseCylaVanBase {

	/**
	 * The image code is read from the bean before submitting, and the password and confirmation
	 * match, so the referral code is the only thing that varies.
	 */
	private CylaVanUser registerWithCode(Long code) {
		String name = TestUtil.getRandom8CharStr();
		CylaVanRegisterUserBean bean = getUiBean(CylaVanRegisterUserBean.class);
		bean.setAutoLogin(new AutoLoginTest());
		bean.getRequestEnv().addParam("c", code.toString());
		bean.getParams().put("username", name);
		bean.getParams().put("originalPassowrd", "secret12");
		bean.getParams().put("confirmPassowrd", "secret12");
		bean.getParams().put("vcodeImage", getVcodeImageStatic(bean));
		bean.registerUser();
		return CylaVanUserUtil.SINGLETON.get(name);
	}

	@Test
	public void referredVisitorIsListedAndBothAreRewardedOnce() throws Exception {
		// The activity below filters with USER_ALL, so the filter template and filter rows must
		// exist first.
		SeedRows.insert(CylaVanUserFilterTemplate.class, CylaVanUserFilter.class);
		Map<String, Object> options = new HashMap<>();
		options.put("data_referrer_bonus", "10.00");
		options.put("data_referred_user_bonus", "5.00");
		LunaOptionUtil.insertOptionBatch4TestTX(options);
		Date now = new Date();
		CylaVanUser referrer = CylaVanUserUtil.SINGLETON.loginUser();
		String password = CylaVanUserUtil.SINGLETON.getRawPassword();
		// The code is read while the referrer is logged in, so it is that user's own code.
		Long code = getUiBean(CylaVanUserReferrerBean.class).getReferrerCode();

		CylaVanUser visitor = registerWithCode(code);
		Assert.assertEquals(referrer.getId(), getLogicService(ICylaVanUserReferrerLogic.class).getReferrer(visitor.getId()).getId());
		// Logs the referrer back in before reading its own lists, since registration ran with an
		// auto-login handler.
		LoginUtil4Test.login(referrer, password);
		Assert.assertEquals(visitor.getId(), getUiBean(CylaVanUserReferrerBean.class).getMyReferrers().getItems().get(0).getId());
		Assert.assertEquals(1, getUiBean(CylaVanUserReferrerBean.class).getAllReferrers().getItems().size());

		// The window opens today at 0:00 and closes on 2100-01-01 at 23:59, so now falls inside
		// it; the handler name selects the fixed-amount referral reward.
		CylaVanActivityUtil.makeActivity(DateUtil.getDateYearMonthDay(now), "0", "0", "2100-01-01", "23", "59",
				"referrerRewardHandlerCommonAmount", UserFilterId.USER_ALL);
		// The first run rewards the one referral; the run five minutes later finds it already
		// rewarded and returns 0.
		Assert.assertEquals(1, CylaVanActivityUtil.runActivity(now));
		Assert.assertEquals(0, CylaVanActivityUtil.runActivity(DateUtil.addMin(now, 5)));
		// The visitor gets the referred-user bonus of 5.00 and the referrer gets the referrer
		// bonus of 10.00, matching the options above.
		CylaVanAccountFundUtil.assertUserCommonFund(visitor.getId(), "5.00", "0.00");
		CylaVanAccountFundUtil.assertUserCommonFund(referrer.getId(), "10.00", "0.00");
	}

	@Test
	public void referrerGetsItsShareOfTheInterestFee() {
		Map<String, Object> options = new HashMap<>();
		options.put("data_referred_interest_share_rate", "0.1000");
		options.put("data_referred_interest_share_days_threshold", "365");
		LunaOptionUtil.insertOptionBatch4TestTX(options);
		Date now = new Date();
		CylaVanUser referrer = CylaVanUserUtil.SINGLETON.loginUser();
		CylaVanUser lender = registerWithCode(getUiBean(CylaVanUserReferrerBean.class).getReferrerCode());
		// Marks the lender's referral as eligible for the interest fee share from now on.
		CylaVanActivityUtil.signUserReferrerHasInterestFeeShare(lender.getId(), now);

		// the lender received an instalment with 100.00 interest: a fee of 10.00
		CylaVanReceiptPlan plan = new CylaVanReceiptPlan();
		plan.setCreatedDate(now);
		plan.setUserId(lender.getId());
		// Ids the test does not use are set to 0.
		plan.setBorrowId(0L);
		plan.setBidId(0L);
		plan.setBorrowerId(0L);
		plan.setOriginalUserId(lender.getId());
		plan.setCylaVanRepaymentPlanId(0L);
		// The instalment is saved as already repaid, with state OK and a repaid date of now.
		plan.setState(RepaymentState.OK);
		plan.setRepaidDate(now);
		plan.setInterest(new BigDecimal("100.00"));
		getLogicService(ICylaVanReceiptPlanLogic.class).saveEntityTX(plan);

		// The first call shares the fee of the one receipt; the second call finds it handled and
		// returns 0.
		Assert.assertEquals(1, getLogicService(IInterestFeeShareHandler.class).handle(now));
		Assert.assertEquals(0, getLogicService(IInterestFeeShareHandler.class).handle(now));
		// The share is the 10.00 fee times the 0.1000 rate, which gives 1.00.
		CylaVanAccountFundUtil.assertUserCommonFund(referrer.getId(), "1.00", "0.00");
	}
}
