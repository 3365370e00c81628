/*
 * Tests loans reaching repayment. The first test has the task disburse a fully bid loan and checks
 * the three monthly repayment plans, the lender's receipt plans, the cached loan page, and both
 * parties' funds after the reward. The second test checks flat monthly interest with all capital
 * due last. The third test has staff end a part-bid loan early under a post-audit step, and plans
 * appear only after approval.
 */
package cylavan.core.borrowing.borrow;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

import cylavan.core.borrowing.LoansTestData;
import cylavan.core.borrowing.bid.CylaVanBid;
import cylavan.core.borrowing.bid.CylaVanBidBean;
import cylavan.core.borrowing.calculator.InterestCalculationType;
import cylavan.core.borrowing.plan.receipt.CylaVanReceiptPlan;
import cylavan.core.borrowing.plan.receipt.CylaVanReceiptPlanCondition;
import cylavan.core.borrowing.plan.receipt.ICylaVanReceiptPlanLogic;
import cylavan.core.borrowing.plan.repayment.CylaVanRepaymentPlan;
import cylavan.core.borrowing.plan.repayment.ICylaVanRepaymentPlanLogic;
import cylavan.core.test.CylaVanAccountFundUtil;
import cylavan.core.test.CylaVanBidUtil;
import cylavan.core.test.CylaVanBorrowAuditConfigUtil;
import cylavan.core.test.CylaVanBorrowUtil;
import cylavan.core.test.TestCaseCylaVanBase;
import luna.data.hibernate.HibernateUtil;

public class BorrowBidOKTaskTest extends TestCaseCylaVanBase {

	private final Date _now = new Date();

	@Before
	public void prepare() throws Exception {
		LoansTestData.prepare();
	}

	@Test
	public void theTaskDisbursesAFullLoanAndMakesItsPlans() {
		// A 2000.00 loan whose borrower pays lenders a 1% reward.
		CylaVanBorrow borrow = CylaVanBorrowUtil.SINGLETON.setAmount(new BigDecimal("2000.00")).setRewardRate(new BigDecimal("0.0100"))
				.submitDraftBorrow2BiddingEx(_now);
		CylaVanBid bid = CylaVanBidUtil.bidWithBidderCreating(borrow.getId(), "1500.00");
		// The two bids of 1500.00 and 500.00 fill the loan exactly, so the task counts one loan to
		// disburse.
		CylaVanBidUtil.bidWithBidderCreating(borrow.getId(), "500.00");

		Assert.assertEquals(1, new BorrowBidOKTask().doAction(_now));
		// Clearing the session makes the state check read from the database.
		HibernateUtil.clearSession();
		Assert.assertEquals(BorrowState.REPAYMENT, getLogicService(ICylaVanBorrowLogic.class).getEntity(borrow.getId()).getBorrowState());

		// 2000.00 at 20% a year in three equal monthly payments: 33.33 interest in the first month
		List<CylaVanRepaymentPlan> plans = getLogicService(ICylaVanRepaymentPlanLogic.class).getBorrowRepaymentPlans(borrow.getId());
		Assert.assertEquals(3, plans.size());
		// 2000.00 × 0.20 / 12 = 33.333…, which is 33.33 after rounding half up to cents.
		Assert.assertEquals(new BigDecimal("33.33"), plans.get(0).getInterest());
		// The three capital parts add up to the whole loan even though each one is rounded.
		Assert.assertEquals(0, new BigDecimal("2000.00").compareTo(plans.get(0).getCapital().add(plans.get(1).getCapital()).add(plans.get(2).getCapital())));
		// The 1500.00 lender gets one receipt plan for each of the three months.
		Assert.assertEquals(3, receiptPlans(bid).size());
		// the loan page, shown twice from the cache, lists its three plans each time
		for (int i = 0; i < 2; i++) {
			CylaVanBidBean page = getUiBean(CylaVanBidBean.class);
			page.getRequestEnv().addParam("brid", borrow.getId().toString());
			Assert.assertEquals(3, ((CylaVanBorrowWrapper) page.getBorrow4Bidding().getEntityWrapper()).getBorrowRepayPlans().size());
		}

		// the lender's frozen bid is taken and the reward (1%) paid; the borrower gets the loan less the rewards
		CylaVanAccountFundUtil.assertUserFund(bid.getUserId(), "515.00", "0.00");
		// Lender: 2000.00 − 1500.00 taken + 15.00 reward (1% of 1500.00) = 515.00. Borrower:
		// 2000.00 − 20.00 in rewards (1% of the full loan) = 1980.00.
		CylaVanAccountFundUtil.assertUserFund(borrow.getUserId(), "1980.00", "0.00");
	}

	@Test
	public void monthlyInterestIsAMonthOfTheYearlyRate() {
		// An 18% yearly rate with monthly-interest calculation.
		CylaVanBorrow borrow = CylaVanBorrowUtil.SINGLETON.setAmount(new BigDecimal("2000.00")).setRate(new BigDecimal("0.1800"))
				.setInterestCalculationType(InterestCalculationType.MONTH_INTEREST).submitDraftBorrow2BiddingEx(_now);
		CylaVanBidUtil.bidWithBidderCreating(borrow.getId(), "2000.00");
		new BorrowBidOKTask().doAction(_now);

		List<CylaVanRepaymentPlan> plans = getLogicService(ICylaVanRepaymentPlanLogic.class).getBorrowRepaymentPlans(borrow.getId());
		Assert.assertEquals(3, plans.size());
		for (CylaVanRepaymentPlan plan : plans) {
			// Each month: 2000.00 × 0.18 / 12 = 30.00.
			Assert.assertEquals(new BigDecimal("30.00"), plan.getInterest());
		}
		// With this type all capital falls in the last plan.
		Assert.assertEquals(0, new BigDecimal("2000.00").compareTo(plans.get(2).getCapital()));
	}

	@Test
	public void staffEndALoanEarlyAndAPostAuditHoldsItUntilApproved() {
		// A first post-audit step for this loan type holds a successful loan before repayment.
		CylaVanBorrowAuditConfigUtil.resetAuditStepAvailable(BorrowType.DAN, BorrowState.POST_AUDI_1);
		CylaVanBorrow borrow = CylaVanBorrowUtil.SINGLETON.setAmount(new BigDecimal("2000.00")).submitDraftBorrow2BiddingEx(_now);
		CylaVanBid bid = CylaVanBidUtil.bidWithBidderCreating(borrow.getId(), "500.00");

		// Staff end bidding early with only 500.00 of 2000.00 bid, so the loan waits in
		// post-audit.
		borrow = CylaVanBorrowUtil.makeSuccessful(borrow, _now);
		Assert.assertEquals(BorrowState.POST_AUDI_1, borrow.getBorrowState());
		// No receipt plans exist until the audit passes.
		Assert.assertTrue(receiptPlans(bid).isEmpty());

		borrow = CylaVanBorrowUtil.auditApprove2State(borrow, _now, BorrowState.REPAYMENT);
		// The success amount is the 500.00 actually bid, not the 2000.00 asked.
		Assert.assertEquals(0, new BigDecimal("500.00").compareTo(borrow.getSuccessAmount()));
		Assert.assertEquals(3, receiptPlans(bid).size());
	}

	private List<CylaVanReceiptPlan> receiptPlans(CylaVanBid bid) {
		CylaVanReceiptPlanCondition cd = new CylaVanReceiptPlanCondition();
		// The condition keeps only receipt plans that belong to this bid.
		cd.inBidIds(java.util.Arrays.asList(bid.getId()));
		return getLogicService(ICylaVanReceiptPlanLogic.class).getItems(cd);
	}
}
