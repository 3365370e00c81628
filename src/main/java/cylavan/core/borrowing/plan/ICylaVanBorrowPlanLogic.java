/*
 * Contract for logic services over any instalment plan type, adding string keys for the amount
 * fields and a per-state sum query for one borrow.
 */
package cylavan.core.borrowing.plan;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import luna.core.logic.ILogic;
import luna.core.logic.cache.ILogicCache;

import cylavan.core.borrowing.plan.repayment.RepaymentState;
import cylavan.core.user.cache.IPageFromCache;

public interface ICylaVanBorrowPlanLogic<T extends CylaVanBorrowPlan>
		extends ILogic<T>, ILogicCache, IPageFromCache<T> {
	
	/**
	 * The key strings match the amount property names of CylaVanBorrowPlan.
	 */
	String KEY_CAPITAL = "capital";
	String KEY_INTEREST = "interest";
	String KEY_REPAIDAMOUNT = "repaidAmount";
	String KEY_LATEFEE = "lateFee";
	String KEY_PAYAMOUNT = "payAmount";

	List<RepaymentState> getPlanAmountStates();

	/**
	 * Returns, for one borrow, a map from state to amounts keyed by strings.
	 */
	Map<RepaymentState, Map<String, BigDecimal>> getPlanAmountSumData(Long borrowId);

}
