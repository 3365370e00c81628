/*
 * Checks investment points. A scheduled task awards points for bids on a disbursed loan. A lender
 * trades them for money through CylaVanUserIntegralBean, and an admin changes the points
 * parameters. bidOnDisbursedLoan writes the loan, repayment plan and bid that
 * InvestIntegralTask.doAction scans, all stamped with the same time, which is then passed to the
 * task.
 */
package cylavan.core.user.integral;

import java.math.BigDecimal;
import java.util.Date;

import luna.core.test.LoginUtil4Test;

import org.junit.Assert;
import org.junit.Test;

import cylavan.core.borrowing.bid.CylaVanBid;
import cylavan.core.borrowing.bid.ICylaVanBidLogic;
import cylavan.core.borrowing.borrow.BorrowType;
import cylavan.core.borrowing.borrow.CylaVanBorrow;
import cylavan.core.borrowing.borrow.ICylaVanBorrowLogic;
import cylavan.core.borrowing.calculator.InterestCalculationType;
import cylavan.core.borrowing.plan.repayment.CylaVanRepaymentPlan;
import cylavan.core.borrowing.plan.repayment.ICylaVanRepaymentPlanLogic;
import cylavan.core.test.CylaVanAccountFundUtil;
import cylavan.core.test.CylaVanAuthUtil;
import cylavan.core.test.CylaVanUserIntegralUtil;
import cylavan.core.test.CylaVanUserUtil;
import cylavan.core.test.TestCaseCylaVanBase;
import cylavan.core.user.CylaVanUser;

public class UserIntegralTest extends TestCaseCylaVanBase {

	/** A 3-month loan disbursed just now with one bid of 5000.00 by the lender. */
	private void bidOnDisbursedLoan(CylaVanUser lender, Date time) {
		CylaVanBorrow borrow = new CylaVanBorrow();
		borrow.setCreatedDate(time);
		// The borrower id is the lender's plus 1000, so the bid does not come from the loan's own
		// borrower.
		borrow.setUserId(lender.getId() + 1000);
		borrow.setBorrowType(BorrowType.XIN);
		borrow.setInterestCalculationType(InterestCalculationType.MONTH_INTEREST);
		// A term of 3 with month interest: the 3 that multiplies the point count.
		borrow.setTimeCount(3);
		getLogicService(ICylaVanBorrowLogic.class).saveEntityTX(borrow);
		// The repayment plan ties the loan to its borrower.
		CylaVanRepaymentPlan plan = new CylaVanRepaymentPlan();
		plan.setCreatedDate(time);
		plan.setUserId(borrow.getUserId());
		plan.setBorrowId(borrow.getId());
		plan.setBorrowType(BorrowType.XIN);
		getLogicService(ICylaVanRepaymentPlanLogic.class).saveEntityTX(plan);
		CylaVanBid bid = new CylaVanBid();
		bid.setCreatedDate(time);
		bid.setUserId(lender.getId());
		bid.setBorrowId(borrow.getId());
		// Amount and available amount are both 5000.00, the base of the point count.
		bid.setAmount(new BigDecimal("5000.00"));
		bid.setAvailableAmount(new BigDecimal("5000.00"));
		getLogicService(ICylaVanBidLogic.class).saveEntityTX(bid);
	}

	@Test
	public void pointsForBidsAreExchangedForMoney() {
		Date time = new Date();
		CylaVanUser lender = CylaVanUserUtil.SINGLETON.loginUser();
		String password = CylaVanUserUtil.SINGLETON.getRawPassword();
		bidOnDisbursedLoan(lender, time);

		// The first run handles the one bid. A second run at the same time finds nothing new, so
		// points are not awarded twice.
		Assert.assertEquals(1, new InvestIntegralTask().doAction(time));
		Assert.assertEquals(0, new InvestIntegralTask().doAction(time));
		// 3 months x 5000 / 100 a point
		Assert.assertEquals(150, CylaVanUserIntegralUtil.getUserInvestIntegral(lender.getId()));

		// Exchanging 100 points credits 1.00 to the lender's common fund.
		CylaVanUserIntegralUtil.exchargeInvestIntegral(lender, password, 100);
		CylaVanAccountFundUtil.assertUserCommonFund(lender.getId(), "1.00", "0.00");
		CylaVanUserIntegralBean bean = getUiBean(CylaVanUserIntegralBean.class);
		Assert.assertEquals(1, bean.getUserIntegralDetails().getItems().size());
		// 150 - 100 leaves 50 points, below the 100-point unit, so nothing more can be exchanged.
		Assert.assertEquals(0, bean.getIntegral2Exchange());
		// The bean shows the total exchanged so far, formatted with two decimals.
		Assert.assertEquals("1.00", bean.getAmountExchangedD());

		// 50 points are left: more than that, or less than 100, is refused
		bean.getParams().put("investIntegral", 100);
		// 100 is more than the 50 left, which gives notEnoughInvestInteger.
		bean.exchangeIntegral();
		Assert.assertEquals("notEnoughInvestInteger", bean.getNotify());
		bean.getParams().put("investIntegral", 50);
		// 50 is within the balance but not a multiple of 100, which gives
		// notInvestIntegralIntegerTimes.
		bean.exchangeIntegral();
		Assert.assertEquals("notInvestIntegralIntegerTimes", bean.getNotify());
	}

	@Test
	public void administratorChangesPointsParameters() {
		CylaVanUser admin = CylaVanUserUtil.SINGLETON.loginUser();
		CylaVanAuthUtil.grantAuth(admin, "R_INTEGRAL_ADMIN");
		CylaVanUserIntegralBean bean = getUiBean(CylaVanUserIntegralBean.class);
		// The bean is refreshed so it sees the R_INTEGRAL_ADMIN authority granted after login.
		bean.refreshLoginUser();
		bean.getParams().put("investIntegralTimeCount", 3);
		bean.getParams().put("investIntegralExchangeUnitDay", 150);
		bean.getParams().put("investIntegralExchangeUnitmMonth", 40);
		// Changing the parameters needs a phone code like the other admin actions.
		bean.getParams().put("vcodePhone", bean.sendVcodePhoneTest());
		bean.modifyInvestIntegral();
		Assert.assertEquals("modifyInvestIntegralParamsOK", bean.getNotify());
		// A fresh bean reads back 40 as the stored month exchange unit.
		Assert.assertEquals(40, getUiBean(CylaVanUserIntegralBean.class).getParams().get("investIntegralExchangeUnitmMonth"));
	}
}
