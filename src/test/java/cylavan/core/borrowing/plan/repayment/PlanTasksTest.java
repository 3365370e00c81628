/*
 * Exercises the scheduled after-loan tasks against a disbursed loan. The repay task collects due
 * instalments. The expire and pay tasks mark overdue instalments and advance them to the lender
 * through whichever handler the option for the loan type names. Tasks come from the Spring context
 * and are run with an explicit time, so each check can place the clock before or after the hour or
 * day that matters. Balances of the lender and the bonding company are compared around each run.
 */
package cylavan.core.borrowing.plan.repayment;

import java.math.BigDecimal;
import java.util.Date;

import luna.core.LunaApp;
import luna.core.bizz.test.LunaOptionUtil;
import luna.util.DateUtil;
import luna.util.MiscUtil;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

import cylavan.core.borrowing.borrow.BorrowState;
import cylavan.core.borrowing.borrow.BorrowType;
import cylavan.core.borrowing.plan.AfterLoanTestUtil;
import cylavan.core.borrowing.plan.AfterLoanTestUtil.Loan;
import cylavan.core.borrowing.plan.pay.PayHandlerVipBaseCapitalInterest;
import cylavan.core.borrowing.plan.pay.PayHandlerVipBaseCapitalInterestSeperate;
import cylavan.core.borrowing.plan.pay.PayType;
import cylavan.core.borrowing.plan.pay.PayTypeUtil;
import cylavan.core.borrowing.plan.receipt.CylaVanReceiptPlan;
import cylavan.core.borrowing.plan.receipt.ICylaVanReceiptPlanLogic;
import cylavan.core.test.CylaVanBorrowUtil;
import cylavan.core.test.CylaVanReceiptPlanUtil;
import cylavan.core.test.CylaVanRechargeOnlineUtil;
import cylavan.core.test.CylaVanRepaymentPlanUtil;
import cylavan.core.test.TestCaseCylaVanBase;

import static cylavan.core.test.CylaVanAccountFundUtil.getUserAvailableAmount;

public class PlanTasksTest extends TestCaseCylaVanBase {

	@Before
	public void prepare() {
		AfterLoanTestUtil.prepare(getClass());
	}

	/**
	 * Returns the Spring-wired task bean, so doAction runs with its dependencies.
	 */
	private static <T> T task(Class<T> taskClass) {
		return LunaApp.SINGLETON.getSpringContext().getBean(taskClass);
	}

	@Test
	public void planRepayTaskRepaysDueInstalmentsOfBorrowersWithMoneyFromTheRepayHour() {
		Loan loan = AfterLoanTestUtil.disbursedLoan(new Date());
		CylaVanRepaymentPlan plan = CylaVanRepaymentPlanUtil.getPlan(loan.borrow.getId(), 1);
		// The start of instalment 1's due day; each repay run is placed relative to it.
		Date dueDay = DateUtil.getDayBegin(plan.getExpireDate());
		BigDecimal lender = getUserAvailableAmount(loan.lender.getId());

		// At 07:00 on the due day the instalment stays NORMAL, while at 09:00 the same task repays
		// it. The repay hour therefore lies after 07:00 and no later than 09:00.
		task(PlanRepayTask.class).doAction(DateUtil.addHour(dueDay, 7));
		Assert.assertEquals(RepaymentState.NORMAL, CylaVanRepaymentPlanUtil.getPlan(plan.getId()).getState());

		task(PlanRepayTask.class).doAction(DateUtil.addHour(dueDay, 9));
		Assert.assertEquals(RepaymentState.OK, CylaVanRepaymentPlanUtil.getPlan(plan.getId()).getState());
		// The lender gains and instalment 2 stays NORMAL: only the due instalment is repaid.
		Assert.assertTrue(getUserAvailableAmount(loan.lender.getId()).compareTo(lender) > 0);
		Assert.assertEquals(RepaymentState.NORMAL, CylaVanRepaymentPlanUtil.getPlan(loan.borrow.getId(), 2).getState());
	}

	/** expires instalment n of a borrower without money, then advances it; returns its lender's receipt plan */
	private CylaVanReceiptPlan expireAndPay(Loan loan, int planIndex) {
		CylaVanRepaymentPlan plan = CylaVanRepaymentPlanUtil.getPlan(loan.borrow.getId(), planIndex);
		// Both tasks run one day past the due date. The expire task goes first, so the pay task
		// sees an EXPIRE instalment.
		Date dayAfter = DateUtil.addDays(plan.getExpireDate(), 1);
		task(PlanExpireTask.class).doAction(dayAfter);
		Assert.assertEquals(RepaymentState.EXPIRE, CylaVanRepaymentPlanUtil.getPlan(plan.getId()).getState());
		// One expired instalment puts the whole borrow in REPAYMENT_EXPIRE.
		Assert.assertEquals(BorrowState.REPAYMENT_EXPIRE, CylaVanBorrowUtil.get(loan.borrow.getId()).getBorrowState());
		task(PlanPayTask.class).doAction(dayAfter);
		// The receipt plan is found by the repayment plan's id together with the lender's id.
		return CylaVanReceiptPlanUtil.getPlan(plan.getId(), loan.lender.getId());
	}

	@Test
	public void overdueInstalmentsAreAdvancedByTheConfiguredHandlerAndTheirRepaymentGoesToTheGuarantor() {
		Date time = new Date();
		Loan loan = AfterLoanTestUtil.disbursedLoan(time);
		// The borrower is emptied so that instalments cannot be repaid and go overdue.
		AfterLoanTestUtil.drain(loan.borrower, loan.borrowerPassword, time);
		// The option key naming the advance handler for DAN loans. Changing it between instalments
		// switches how each one is advanced.
		String payTypeKey = PayTypeUtil.getConfigKey(BorrowType.DAN);
		// Half is the share the checks below expect each handler to pay.
		BigDecimal half = new BigDecimal("0.5");

		// no setting: nothing is advanced, the instalment is marked advanced all the same
		BigDecimal lender = getUserAvailableAmount(loan.lender.getId());
		CylaVanReceiptPlan receipt = expireAndPay(loan, 1);
		Assert.assertEquals(RepaymentState.PAID, receipt.getState());
		Assert.assertEquals(lender, getUserAvailableAmount(loan.lender.getId()));

		// capital and interest at the non-VIP rate, from the bonding company; none when it has too little
		LunaOptionUtil.updateOption(payTypeKey, MiscUtil.getBeanNameFirstCharLowcase(PayHandlerVipBaseCapitalInterest.class));
		// The handler is now set, but the bonding company lacks money, so instalment 2 stays
		// EXPIRE.
		receipt = expireAndPay(loan, 2);
		Assert.assertEquals(RepaymentState.EXPIRE, receipt.getState());
		// After 3000.00 is added, a pay-task run at the original time advances the waiting
		// instalment.
		AfterLoanTestUtil.rechargeBondingCompany("3000.00", time);
		BigDecimal bond = getUserAvailableAmount(loan.bondingCompany.getId());
		task(PlanPayTask.class).doAction(time);
		receipt = CylaVanReceiptPlanUtil.getPlan(receipt.getId());
		// Capital times 0.5 is scaled to cents without rounding (333.34 becomes 166.67). Interest
		// times 0.5 is rounded half-up (12.35 becomes 6.175, then 6.18).
		BigDecimal capital = receipt.getCapital().multiply(half).setScale(2), interest = receipt.getInterest().multiply(half).setScale(2, BigDecimal.ROUND_HALF_UP);
		Assert.assertEquals(RepaymentState.PAID, receipt.getState());
		Assert.assertEquals(PayType.VIP_CAPITAL_INTEREST, receipt.getPayType());
		// The bonding company pays both halves. The lender receives them less the interest fee the
		// receipt logic charges on that interest share.
		Assert.assertEquals(bond.subtract(capital).subtract(interest), getUserAvailableAmount(loan.bondingCompany.getId()));
		Assert.assertEquals(lender.add(capital).add(interest).subtract(getLogicServiceStatic(ICylaVanReceiptPlanLogic.class).getInterestFee(loan.lender.getId(), interest)),
				getUserAvailableAmount(loan.lender.getId()));

		// VIP capital and interest, non-VIP capital only
		lender = getUserAvailableAmount(loan.lender.getId());
		LunaOptionUtil.updateOption(payTypeKey, MiscUtil.getBeanNameFirstCharLowcase(PayHandlerVipBaseCapitalInterestSeperate.class));
		receipt = expireAndPay(loan, 3);
		Assert.assertEquals(PayType.VIP_CAPITAL_INTEREST_SEPERATE, receipt.getPayType());
		// Under the separate handler only half the capital reaches the lender, with no interest
		// share and no fee.
		Assert.assertEquals(lender.add(receipt.getCapital().multiply(half).setScale(2)), getUserAvailableAmount(loan.lender.getId()));

		// the borrower repays an advanced instalment: the DAN loan's bonding company gets it all
		CylaVanRepaymentPlan plan = CylaVanRepaymentPlanUtil.getPlan(loan.borrow.getId(), 2);
		// The borrower is funded again and repays instalment 2, which was already advanced. The
		// amount is capital, interest and late fee as the wrapper sums them.
		CylaVanRechargeOnlineUtil.recharge(loan.borrower, loan.borrowerPassword, "3000.00", time);
		lender = getUserAvailableAmount(loan.lender.getId());
		bond = getUserAvailableAmount(loan.bondingCompany.getId());
		BigDecimal due = ((CylaVanRepaymentPlanWrapper) plan.getEntityWrapper()).getCapitalInterestLateFee();
		Assert.assertEquals("repayOK", RepayTest.repay(plan.getId(), due.toString(), time));
		// Repaying an advanced instalment ends in OK_PAID. The whole amount goes to the bonding
		// company, and the lender, already paid in advance, gets nothing more.
		Assert.assertEquals(RepaymentState.OK_PAID, CylaVanRepaymentPlanUtil.getPlan(plan.getId()).getState());
		Assert.assertEquals(bond.add(due), getUserAvailableAmount(loan.bondingCompany.getId()));
		Assert.assertEquals(lender, getUserAvailableAmount(loan.lender.getId()));
	}
}
