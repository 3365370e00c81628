/*
 * Checks a borrower's manual repayment through the repayment-plan bean. It covers full repayment
 * of every instalment, and refusal for another user, a bad amount or too little money. The static
 * repay helper is also used by the other repayment tests. It acts as whoever is logged in and
 * returns the bean's notify key, which the tests compare with the expected outcome.
 */
package cylavan.core.borrowing.plan.repayment;

import java.math.BigDecimal;
import java.util.Date;

import luna.core.test.LoginUtil4Test;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

import cylavan.core.borrowing.borrow.BorrowState;
import cylavan.core.borrowing.plan.AfterLoanTestUtil;
import cylavan.core.borrowing.plan.AfterLoanTestUtil.Loan;
import cylavan.core.borrowing.plan.receipt.CylaVanReceiptPlan;
import cylavan.core.test.CylaVanAccountFundUtil;
import cylavan.core.test.CylaVanBorrowUtil;
import cylavan.core.test.CylaVanReceiptPlanUtil;
import cylavan.core.test.CylaVanRechargeOnlineUtil;
import cylavan.core.test.CylaVanRepaymentPlanUtil;
import cylavan.core.test.CylaVanUserUtil;
import cylavan.core.test.TestCaseCylaVanBase;

public class RepayTest extends TestCaseCylaVanBase {

	@Before
	public void prepare() {
		AfterLoanTestUtil.prepare(getClass());
	}

	/**
	 * Fills planId and repayAmount as the form would and returns the notify key. The amount stays
	 * a string, so malformed input such as "abc" reaches the bean's own parsing.
	 */
	static String repay(Long planId, String amount, Date time) {
		CylaVanRepaymentPlanBean bean = getUiBeanStatic(CylaVanRepaymentPlanBean.class);
		bean.setCurrentTime(time);
		bean.getParams().put("planId", planId);
		bean.getParams().put("repayAmount", amount);
		bean.repay();
		return bean.getNotify();
	}

	@Test
	public void borrowerRepaysEveryInstalmentLendersReceiveTheLastPaysOff() {
		Date time = new Date();
		Loan loan = AfterLoanTestUtil.disbursedLoan(time);
		// Extra money so that the borrower can cover the instalments on top of what the loan left.
		CylaVanRechargeOnlineUtil.recharge(loan.borrower, loan.borrowerPassword, "500.00", time);

		for (CylaVanRepaymentPlan plan : CylaVanRepaymentPlanUtil.getPlans(loan.borrow.getId())) {
			CylaVanReceiptPlan receipt = CylaVanReceiptPlanUtil.getPlan(plan.getId(), loan.lender.getId());
			BigDecimal lenderBefore = CylaVanAccountFundUtil.getUserAvailableAmount(loan.lender.getId());
			BigDecimal borrowerBefore = CylaVanAccountFundUtil.getUserAvailableAmount(loan.borrower.getId());
			// Each instalment is repaid at exactly its capital plus interest, which is also what
			// the borrower loses.
			BigDecimal due = plan.getCapital().add(plan.getInterest());

			Assert.assertEquals("repayOK", repay(plan.getId(), due.toString(), time));

			Assert.assertEquals(RepaymentState.OK, CylaVanRepaymentPlanUtil.getPlan(plan.getId()).getState());
			Assert.assertEquals(borrowerBefore.subtract(due), CylaVanAccountFundUtil.getUserAvailableAmount(loan.borrower.getId()));
			// The lender gets the receipt's capital and interest less the interest fee. For
			// example, 100.00 plus 5.00 with a 0.50 fee gives 104.50.
			BigDecimal received = receipt.getCapital().add(receipt.getInterest()).subtract(CylaVanReceiptPlanUtil.getInterestFee(receipt));
			Assert.assertEquals(lenderBefore.add(received), CylaVanAccountFundUtil.getUserAvailableAmount(loan.lender.getId()));
		}
		// Once every instalment is paid, the borrow is PAY_OFF.
		Assert.assertEquals(BorrowState.PAY_OFF, CylaVanBorrowUtil.get(loan.borrow.getId()).getBorrowState());
	}

	@Test
	public void wrongAmountTooLittleMoneyOrSomeoneElseIsRefused() {
		Date time = new Date();
		Loan loan = AfterLoanTestUtil.disbursedLoan(time);
		CylaVanRepaymentPlan plan = CylaVanRepaymentPlanUtil.getPlan(loan.borrow.getId(), 1);
		String due = plan.getCapital().add(plan.getInterest()).toString();

		LoginUtil4Test.login(loan.lender, loan.lenderPassword);
		// Logged in as the lender, someone other than the borrower, the repayment is refused with
		// noAuth.
		Assert.assertEquals("noAuth", repay(plan.getId(), due, time));

		LoginUtil4Test.login(loan.borrower, loan.borrowerPassword);
		// A short amount and a non-number are both refused with the same key.
		Assert.assertEquals("repayAmountError", repay(plan.getId(), "1.00", time));
		Assert.assertEquals("repayAmountError", repay(plan.getId(), "abc", time));

		AfterLoanTestUtil.drain(loan.borrower, loan.borrowerPassword, time);
		// With the right amount but an emptied account the refusal is notEnoughAvailableAmount,
		// and the instalment stays NORMAL.
		Assert.assertEquals("notEnoughAvailableAmount", repay(plan.getId(), due, time));
		Assert.assertEquals(RepaymentState.NORMAL, CylaVanRepaymentPlanUtil.getPlan(plan.getId()).getState());
	}
}
