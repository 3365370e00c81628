/*
 * Tests the late-fee task on the first instalment of a disbursed DAN loan. The borrower's
 * available money is put into another bid, and the instalment is expired. Between runs the test
 * switches the handler option and the amount-base option. lateFee runs the task on a chosen day of
 * lateness, reads the fee from the receipt plan, and requires the repayment plan to carry the same
 * fee. Every run uses the same plan, so the days are called in rising order.
 */
package cylavan.core.borrowing.plan.latefee;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;

import luna.core.LunaApp;
import luna.core.bizz.test.LunaOptionUtil;
import luna.util.ConstConfig;
import luna.util.DateUtil;
import luna.util.MiscUtil;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

import cylavan.core.borrowing.borrow.BorrowType;
import cylavan.core.borrowing.plan.AfterLoanTestUtil;
import cylavan.core.borrowing.plan.AfterLoanTestUtil.Loan;
import cylavan.core.borrowing.plan.receipt.CylaVanReceiptPlan;
import cylavan.core.borrowing.plan.repayment.CylaVanRepaymentPlan;
import cylavan.core.test.CylaVanReceiptPlanUtil;
import cylavan.core.test.CylaVanRepaymentPlanUtil;
import cylavan.core.test.TestCaseCylaVanBase;

public class PlanLateFeeTaskTest extends TestCaseCylaVanBase {

	/**
	 * Option key naming the late-fee handler used for DAN loans.
	 */
	private static final String HANDLER_KEY = LateFeeConfigUtil.getHandlerConfigKey(BorrowType.DAN);

	@Before
	public void prepare() {
		AfterLoanTestUtil.prepare(getClass());
	}

	/** runs the task on the given day of lateness (the day it fell overdue counts as day 1) */
	private BigDecimal lateFee(CylaVanRepaymentPlan plan, CylaVanReceiptPlan receipt, int day) {
		// Day 1 is the actual expire date itself, so day 3 runs the task two days after it.
		Date time = DateUtil.addDays(plan.getExpireDateActual(), day - 1);
		LunaApp.SINGLETON.getSpringContext().getBean(PlanLateFeeTask.class).doAction(time);
		BigDecimal fee = CylaVanReceiptPlanUtil.getPlan(receipt.getId()).getLateFee();
		Assert.assertEquals(fee, CylaVanRepaymentPlanUtil.getPlan(plan.getId()).getLateFee());
		return fee;
	}

	@Test
	public void lateFeeFollowsTheHandlerAndTheBaseTheSettingsSelectUpToTheCap() {
		Date time = new Date();
		Loan loan = AfterLoanTestUtil.disbursedLoan(time);
		AfterLoanTestUtil.drain(loan.borrower, loan.borrowerPassword, time);
		CylaVanRepaymentPlanUtil.expirePlan(CylaVanRepaymentPlanUtil.getPlan(loan.borrow.getId(), 1).getId());
		// The plan is reloaded after expirePlan, so its actual expire date reflects the expiry.
		CylaVanRepaymentPlan plan = CylaVanRepaymentPlanUtil.getPlan(loan.borrow.getId(), 1);
		CylaVanReceiptPlan receipt = loan.receiptPlan;
		BigDecimal capital = receipt.getCapital(), capitalInterest = capital.add(receipt.getInterest());

		// default: 0.8% of the capital a day
		BigDecimal day = capital.multiply(new BigDecimal("0.0080")).setScale(2, RoundingMode.HALF_UP);
		// Example: with a capital of 650.00 the fee is 5.20 a day and 15.60 on day 3. The scale-2
		// daily fee times an unscaled 3 keeps scale 2, which assertEquals requires.
		Assert.assertEquals(day.multiply(new BigDecimal(3)), lateFee(plan, receipt, 3));

		LunaOptionUtil.updateOption(HANDLER_KEY, MiscUtil.getBeanNameFirstCharLowcase(LateFeeHandlerCompoundInterest.class));
		// Example: with a capital of 1000.00, 1.008^4 × 1000 rounds to 1032.39, so the fee on day
		// 4 is 32.39.
		BigDecimal compound = new BigDecimal("1.0080").pow(4).multiply(capital).setScale(2, RoundingMode.HALF_UP).subtract(capital);
		Assert.assertEquals(compound, lateFee(plan, receipt, 4));

		LunaOptionUtil.updateOption(HANDLER_KEY, MiscUtil.getBeanNameFirstCharLowcase(LateFeeHandlerNoFee.class));
		// With the no-fee handler the fee is zero, and signum ignores its scale.
		Assert.assertEquals(0, lateFee(plan, receipt, 5).signum());

		// default handler on capital and interest, long overdue: at most 20% of the base
		LunaOptionUtil.updateOption(HANDLER_KEY, "");
		// The empty handler option leaves the default handler, and the base option is set by the
		// caption of CAPITAL_INTEREST.
		LunaOptionUtil.updateOption(ConstConfig.BORROW_LATE_FEE_AMOUNT_BASE, LateFeeAmountBaseType.CAPITAL_INTEREST.getCaption());
		// By day 60 the fee is capped at 20% of capital plus interest. Example: 700.00 gives
		// 140.00.
		Assert.assertEquals(capitalInterest.multiply(new BigDecimal("0.2000")).setScale(2, RoundingMode.HALF_UP), lateFee(plan, receipt, 60));

		// an instalment at the cap is still marked as done for the day, so the day's next batch
		// does not pick it again ahead of other overdue instalments
		Date day61 = DateUtil.addDays(plan.getExpireDateActual(), 60);
		ICylaVanLateFeeLogic lateFeeLogic = getLogicService(ICylaVanLateFeeLogic.class);
		// The first call on day 61 counts one instalment for this loan, and a repeat call on the
		// same day counts none.
		Assert.assertEquals(1, lateFeeLogic.calculateLateFee(day61, loan.borrow.getId()));
		Assert.assertEquals(0, lateFeeLogic.calculateLateFee(day61, loan.borrow.getId()));
	}
}
