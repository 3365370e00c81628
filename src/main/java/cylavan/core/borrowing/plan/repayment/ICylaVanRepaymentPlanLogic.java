/*
 * Service contract for repayment plans, implemented by CylaVanRepaymentPlanLogic. It covers
 * filling borrows with their plans, lookups by day and by borrow, the expiry-cutoff test, and the
 * two scheduled entry points, which return how many plans they acted on.
 */
package cylavan.core.borrowing.plan.repayment;

import java.util.Date;
import java.util.List;

import cylavan.core.borrowing.borrow.CylaVanBorrow;
import cylavan.core.borrowing.plan.ICylaVanBorrowPlanLogic;

public interface ICylaVanRepaymentPlanLogic
		extends ICylaVanBorrowPlanLogic<CylaVanRepaymentPlan> {

	public void fillRepayPlans(List<CylaVanBorrow> borrows);
	
	public List<CylaVanRepaymentPlan> getNormalPlansByThisDay(Date time);
	
	public List<CylaVanRepaymentPlan> getBorrowRepaymentPlans(Long borrowId);
	
	public boolean isPlanExpireDateBeforeCheckingTimePoint(Date time, Date planExpireDate);
	
	public int checkPlanExpire(Date time);

	public int checkPlanPay(Date time);
}
