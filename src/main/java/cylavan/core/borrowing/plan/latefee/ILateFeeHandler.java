package cylavan.core.borrowing.plan.latefee;

import java.math.BigDecimal;

import cylavan.core.borrowing.plan.receipt.CylaVanReceiptPlan;

/**
 * 计算还款计划Late fee
 * 
 */

public interface ILateFeeHandler
{
	/**
	 * @param plan
	 *            还款计划
	 * @param lateDays
	 *            逾期天数
	 */
	void calculateFee( CylaVanReceiptPlan plan, int lateDays );

	/**
	 * 获取罚息基数
	 * 
	 * @param plan
	 * @return
	 */
	BigDecimal getAmountBase( CylaVanReceiptPlan plan );
}
