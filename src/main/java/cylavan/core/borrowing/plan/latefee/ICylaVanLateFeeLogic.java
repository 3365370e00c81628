package cylavan.core.borrowing.plan.latefee;

import java.util.Date;

import luna.core.logic.ILogic;
import luna.data.EntityAbstract;

import cylavan.core.borrowing.plan.repayment.CylaVanRepaymentPlan;

/**
 * Calculates overdue late fees per instalment; the count-returning methods report how many
 * instalments finished without an exception in one batch.
 */
public interface ICylaVanLateFeeLogic extends ILogic<EntityAbstract>
{
	/**
	 * 计算平台所有借款的所有投资人的所有分期的逾期罚息(Late Fee)
	 * 
	 * @param time
	 * 
	 * @return
	 */
	int calculateLateFee( Date time );

	/**
	 * 计算指定借款的逾期罚息(Late Fee)
	 * 
	 * @param time
	 * @param borrowId
	 * 
	 * @return
	 */
	int calculateLateFee( Date time, Long borrowId );

	/**
	 * 计算一个分期的逾期罚息(Late Fee)<br>
	 * <br>
	 * 
	 * @param repaymentPlan
	 * @param time
	 */
	void calculateLateFeeTX( CylaVanRepaymentPlan repaymentPlan, Date time );

}
