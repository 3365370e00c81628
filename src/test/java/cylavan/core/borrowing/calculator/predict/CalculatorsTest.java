/*
 * Tests the profit calculator bean and the predicted repayment plans of a real loan, both for
 * every type returned by getAllTypes. The calculator test checks plan count, total capital, reward
 * and interest for 10000 at 0.12 for 3. The limits test checks that a value out of range makes
 * isParamsOK false. The prediction test checks that each plan's remaining amount equals the sum of
 * capital and interest of the plans after it. periods gives the plan count both tests expect for a
 * term of 3.
 */
package cylavan.core.borrowing.calculator.predict;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import luna.core.test.LoginUtil4Test;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

import cylavan.core.borrowing.borrow.CylaVanBorrow;
import cylavan.core.borrowing.calculator.InterestCalculationType;
import cylavan.core.borrowing.plan.AfterLoanTestUtil;
import cylavan.core.borrowing.plan.receipt.CylaVanReceiptPlan;
import cylavan.core.borrowing.plan.repayment.CylaVanRepaymentPlan;
import cylavan.core.borrowing.plan.repayment.CylaVanRepaymentPlanWrapper;
import cylavan.core.test.CylaVanBorrowUtil;
import cylavan.core.test.CylaVanBorrowerDataUtil;
import cylavan.core.test.CylaVanUserUtil;
import cylavan.core.test.TestCaseCylaVanBase;
import cylavan.core.user.CylaVanUser;
import cylavan.core.user.CylaVanUserState;

public class CalculatorsTest extends TestCaseCylaVanBase {

	@Before
	public void prepare() {
		AfterLoanTestUtil.prepare(getClass());
	}

	/** 3 months (days for the day types, quarters for the quarter types) */
	private static int periods(InterestCalculationType type) {
		// For a term of 3, day-based types give 1 plan, MONTH_INTEREST_QUARTER_CAPITAL gives 9,
		// and every other type gives 3.
		return type.isDayBase() ? 1 : type == InterestCalculationType.MONTH_INTEREST_QUARTER_CAPITAL ? 9 : 3;
	}

	private CylaVanProfitCalculatorBean calculator(Object type, String amount, String rate, String time, String reward) {
		// The request env is reset so each bean sees only the params added here, not those of the
		// previous loop round.
		LoginUtil4Test.resetLunaRequestEnv();
		CylaVanProfitCalculatorBean bean = getUiBean(CylaVanProfitCalculatorBean.class);
		bean.getRequestEnv().addParam("type", type.toString());
		bean.getRequestEnv().addParam("amount", amount);
		bean.getRequestEnv().addParam("rate", rate);
		bean.getRequestEnv().addParam("time", time);
		if (reward != null) {
			bean.getRequestEnv().addParam("reward", reward);
		}
		return bean;
	}

	@Test
	public void profitCalculatorForEveryInterestCalculationType() {
		for (InterestCalculationType type : InterestCalculationType.UNDEFINED.getAllTypes()) {
			// For 10000 at 0.12 over 3 with reward 0.01, the reward is 10000 × 0.01 = 100.00, and
			// the capitals of all plans must add back up to 10000.
			CylaVanProfitCalculatorBean bean = calculator(type.getValue(), "10000", "0.12", "3", "0.01");
			Assert.assertTrue(type.name(), bean.isParamsOK());
			List<CylaVanReceiptPlan> plans = bean.getReceiptPlans();
			Assert.assertEquals(type.name(), periods(type), plans.size());
			BigDecimal capital = BigDecimal.ZERO;
			for (CylaVanReceiptPlan p : plans) {
				capital = capital.add(p.getCapital());
			}
			Assert.assertEquals(type.name(), 0, new BigDecimal("10000").compareTo(capital));
			Assert.assertTrue(type.name(), bean.isHasReward());
			Assert.assertEquals(type.name(), "100.00", bean.getRewardAmountD());
			Assert.assertNotEquals(type.name(), "0.00", bean.getInterestActualD());
		}
	}

	@Test
	public void amountRateTypeTimeOrRewardOutsideTheLimitsIsNotOK() {
		// Each refused call breaks one limit: type 0, amount 0, amount 100000001, rate 0.25, time
		// 13 on type 1, time 91 on type 3, or reward 0.21. Type 3 with time 90 is accepted, so 90
		// is inside its limit.
		Assert.assertFalse(calculator(0, "10000", "0.12", "3", null).isParamsOK());
		Assert.assertFalse(calculator(1, "0", "0.12", "3", null).isParamsOK());
		Assert.assertFalse(calculator(1, "100000001", "0.12", "3", null).isParamsOK());
		Assert.assertFalse(calculator(1, "10000", "0.25", "3", null).isParamsOK());
		Assert.assertFalse(calculator(1, "10000", "0.12", "13", null).isParamsOK());
		Assert.assertFalse(calculator(3, "10000", "0.12", "91", null).isParamsOK());
		Assert.assertFalse(calculator(1, "10000", "0.12", "3", "0.21").isParamsOK());
		Assert.assertTrue(calculator(3, "10000", "0.12", "90", null).isParamsOK());
	}

	@Test
	public void predictedPlansOfALoanForEveryInterestCalculationType() {
		Date time = new Date();
		for (InterestCalculationType type : InterestCalculationType.UNDEFINED.getAllTypes()) {
			CylaVanUser borrower = CylaVanUserUtil.SINGLETON.loginUserWithRealNameLocked();
			// Each round uses a new system borrower and a new loan of the current type with a term
			// of 3.
			CylaVanBorrowerDataUtil.makeUserBorrower(borrower.getId(), CylaVanUserState.isSystemBorrower);
			CylaVanBorrow borrow = CylaVanBorrowUtil.SINGLETON.setInterestCalculationType(type).setTimeCount(3).submitDraftBorrow2Bidding(borrower, time);
			CylaVanBorrowingDataPredictBean bean = getUiBean(CylaVanBorrowingDataPredictBean.class);
			bean.getRequestEnv().addParam("brid", borrow.getId().toString());
			List<CylaVanRepaymentPlan> plans = bean.getBorrowRepaymentPlans();
			Assert.assertEquals(type.name(), periods(type), plans.size());
			BigDecimal left = BigDecimal.ZERO;
			// The plans are walked from last to first, adding up capital and interest. For three
			// plans, the last must have 0 left and the second must have the last one's
			// capitalInterest left.
			for (int i = plans.size() - 1; i >= 0; i--) {
				CylaVanRepaymentPlanWrapper wrapper = (CylaVanRepaymentPlanWrapper) plans.get(i).getEntityWrapper();
				Assert.assertEquals(type.name() + " " + i, 0, left.compareTo(wrapper.getAmountLeft()));
				left = left.add(wrapper.getCapitalInterest());
			}
			// hasInterestFirst is expected only for INTEREST_FIRST.
			Assert.assertEquals(type.name(), type == InterestCalculationType.INTEREST_FIRST, bean.isHasInterestFirst());
		}
	}
}
