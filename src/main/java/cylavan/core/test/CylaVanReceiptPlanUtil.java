/*
 * Test helpers that read receipt plans through ICylaVanReceiptPlanLogic, looked up via
 * TestCaseLunaCoreBase, and that build one end to end. getCylaVanReceiptPlan chains these steps:
 * publish a borrow, recharge the bidder, bid, make a repayment, fetch repayment plan 1 of that
 * borrow, and then pick the bidder's receipt plan on it.
 */
package cylavan.core.test;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import luna.core.test.TestCaseLunaCoreBase;

import cylavan.core.borrowing.borrow.CylaVanBorrow;
import cylavan.core.borrowing.plan.receipt.ICylaVanReceiptPlanLogic;
import cylavan.core.borrowing.plan.receipt.CylaVanReceiptPlan;
import cylavan.core.borrowing.plan.receipt.CylaVanReceiptPlanCondition;
import cylavan.core.borrowing.plan.repayment.CylaVanRepaymentPlan;
import cylavan.core.user.CylaVanUser;
import cylavan.core.user.CylaVanUserState;

/**P2P项目,收款计划工具类*/
public final class CylaVanReceiptPlanUtil {
	/**
	 * Builds a condition on the repayment plan id alone and returns every match from the logic's
	 * cache-backed lookup.
	 */
	public static List<CylaVanReceiptPlan> getPlans(final Long repaymentPlanId){
		final ICylaVanReceiptPlanLogic logic = TestCaseLunaCoreBase.getLogicServiceStatic(ICylaVanReceiptPlanLogic.class);
		final CylaVanReceiptPlanCondition cd = new CylaVanReceiptPlanCondition();
		cd.eqRepaymentPlanId(repaymentPlanId);
		
		return logic.getItemsFromCache(cd);
	}
	/**
	 * Both equality conditions go on the same condition object, so a result must match both the
	 * bidder and the borrow.
	 */
	public static List<CylaVanReceiptPlan> getPlans4Bidder(final Long borrowId,final Long bidderId){
		final ICylaVanReceiptPlanLogic logic = TestCaseLunaCoreBase.getLogicServiceStatic(ICylaVanReceiptPlanLogic.class);
		final CylaVanReceiptPlanCondition cd = new CylaVanReceiptPlanCondition();
		cd.eqUserId(bidderId);
		cd.eqBorrowId(borrowId);
		
		return logic.getItemsFromCache(cd);
	}
	/**
	 * Scans the plans of the given repayment plan in order and returns the first whose user id
	 * equals bidderUserId, or null if none does. A plan with a null user id makes equals throw
	 * NullPointerException.
	 */
	public static CylaVanReceiptPlan getPlan(final Long repaymentPlanId,final Long bidderUserId){
		final List<CylaVanReceiptPlan> plans = getPlans(repaymentPlanId);
		for(final CylaVanReceiptPlan p : plans){
			if(p.getUserId().equals(bidderUserId)){
				return p;
			}
		}
		return null;
	}
	public static CylaVanReceiptPlan getPlan(final Long receiptPlanId){
		final ICylaVanReceiptPlanLogic logic = TestCaseLunaCoreBase.getLogicServiceStatic(ICylaVanReceiptPlanLogic.class);
		return logic.getEntity(receiptPlanId);
	}
	/**
	 * The borrower is created through loginUserWithRealNameLocked and flagged with
	 * CylaVanUserState.isSystemBorrower before delegating.
	 */
	public static CylaVanReceiptPlan getCylaVanReceiptPlan(final CylaVanUser bidder,final String password,final Date time){
		final CylaVanUser borrower = CylaVanUserUtil.SINGLETON.loginUserWithRealNameLocked();
		CylaVanBorrowerDataUtil.makeUserBorrower(borrower.getId(), CylaVanUserState.isSystemBorrower);
		return getCylaVanReceiptPlan(bidder,password,borrower,time);
	}
	public static CylaVanReceiptPlan getCylaVanReceiptPlan(final CylaVanUser bidder,final String password,final CylaVanUser borrower,final Date time){
		//发布标的
		final CylaVanBorrow borrow = CylaVanBorrowUtil.SINGLETON.submitDraftBorrow2Bidding(borrower, time);
		//充值，投标
		CylaVanRechargeOnlineUtil.recharge(bidder,password,"5000.00",time);
		// The 2000.00 bid stays below the 5000.00 recharged just before it; raising the bid above
		// the recharge breaks that margin.
		CylaVanBidUtil.bid(bidder,password, borrow.getId(),"2000.00");
		//还款
		CylaVanBorrowUtil.makeRepayment(borrow, time);
		//去取收款计划
		final CylaVanRepaymentPlan plan = CylaVanRepaymentPlanUtil.getPlan(borrow.getId(), 1);
		// Returns null when the bidder holds no receipt plan on that repayment plan.
		return getPlan(plan.getId(),bidder.getId());
	}
	public static BigDecimal getInterestFee(final CylaVanReceiptPlan receiptPlan){
		final ICylaVanReceiptPlanLogic logic = TestCaseLunaCoreBase.getLogicServiceStatic(ICylaVanReceiptPlanLogic.class);
		return logic.getInterestFee(receiptPlan);
	}
}
