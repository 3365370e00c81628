/*
 * Holds view values for one repayment plan: an available amount and an amount left, both set by
 * callers, plus display strings derived from the plan's state and the base class's amounts.
 */
package cylavan.core.borrowing.plan.repayment;

import java.math.BigDecimal;
import java.math.RoundingMode;

import luna.util.MiscUtil;
import luna.util.StrUtil;

import cylavan.core.borrowing.plan.CylaVanBorrowPlanWrapper;

public class CylaVanRepaymentPlanWrapper extends CylaVanBorrowPlanWrapper<CylaVanRepaymentPlan> {
	private static final long serialVersionUID = -4170737858250691297L;

	public CylaVanRepaymentPlanWrapper(CylaVanRepaymentPlan entity) {
		super(entity);
	}
	
	private BigDecimal _availableAmount;
	public void setAvailableAmount(BigDecimal availableAmount){
		this._availableAmount = availableAmount;
	}
	public BigDecimal getAvailableAmount(){
		return _availableAmount;
	}
	
	/**
	 * This depends on the exact label returned by getAvailableAmountCondition, so the two literals
	 * must stay identical.
	 */
	public boolean isAvailableAmountEnough(){
		return "足额".equals(getAvailableAmountCondition());
	}
	
	/**
	 * Returns an empty string when the plan is done or no available amount has been set. Otherwise
	 * it returns the shortfall, rounded half-up to 2 places, as money. For example, 80.004
	 * available against 100 due gives -19.996, which rounds to -20.00. Exactly 100 gives 0, which
	 * is not negative, so the label is returned.
	 */
	public String getAvailableAmountCondition() {
		if(isNotDoneYet() && getAvailableAmount()!=null){
			BigDecimal offset = getAvailableAmount().subtract(getCapitalInterestLateFee())
					.setScale(2, RoundingMode.HALF_UP);
			if(offset.compareTo(BigDecimal.ZERO)<0){
				return MiscUtil.getMoneyFormat(offset);
			}
			return "足额";
		} else{
			return "";
		}
	}
	
	public String getAmountLeftD() {
		return MiscUtil.getMoneyFormat(getAmountLeft());
	}
	
	public BigDecimal getAmountLeft() {
		return _amountLeft;
	}

	public void setAmountLeft(BigDecimal amountLeft) {
		this._amountLeft = amountLeft;
	}

	private BigDecimal _amountLeft;
	
	/**
	 * For OK and OK_PAID plans it shows the repaid time, adding the day note in parentheses only
	 * when that note has text. EXPIRE shows the overdue days, PAID shows the pay date plus the
	 * overdue days, and any other state gives an empty string.
	 */
	public String getNote4BorrowPlanList() {
		if(getEntity().getState()==RepaymentState.OK || getEntity().getState()==RepaymentState.OK_PAID){
			String repaidDaysNote = getRepaidDateDaysD();
			if(StrUtil.hasText(repaidDaysNote)){
				repaidDaysNote = new StringBuilder("(").append(repaidDaysNote).append(")").toString();
			}
			return new StringBuilder("还款时间：").append(getRepaidDateFull()).append(repaidDaysNote).toString();
		}
		if(getEntity().getState()==RepaymentState.EXPIRE){
			return new StringBuilder("已逾期").append(getOverdueDays()).append("天").toString();
		}
		if(getEntity().getState()==RepaymentState.PAID){
			return new StringBuilder("垫付时间：").append(getPayDateD()).append("(已逾期").append(getOverdueDays()).append("天)").toString();
		}
		return "";
	}
}
