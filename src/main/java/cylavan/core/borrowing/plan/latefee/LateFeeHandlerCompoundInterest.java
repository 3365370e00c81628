/*
 * Computes a compounding late fee: the base grows by the configured daily rate for each late day,
 * and the fee is only the growth.
 */
package cylavan.core.borrowing.plan.latefee;

import java.math.BigDecimal;
import java.math.RoundingMode;

import luna.util.WebEnv;

import cylavan.core.borrowing.plan.receipt.CylaVanReceiptPlan;

import org.springframework.stereotype.Service;

/**
 * 计算还款计划的Late Fee<br>
 * 复利计算<br>
 * <br>
 * 
 */
@Service
public class LateFeeHandlerCompoundInterest extends LateFeeHandlerAmountBaseCalculateBase
{
	/**
	 * 计算逾期罚息<br>
	 * <br>
	 * <br>
	 * 计算公式：本金*((1+日利率)的逾期天数次幂)-本金
	 * 
	 * 
	 * @param lateAmount
	 *            逾期金额
	 * @param days
	 *            逾期天数
	 * @param rate
	 *            单日逾期利率
	 * 
	 * @return 逾期罚息
	 */
	private BigDecimal getLateFee( BigDecimal lateAmount, int days, BigDecimal rate )
	{
		// For base 1000, rate 0.0080 and 2 days, 1.008^2 = 1.016064; times 1000 this rounds to
		// 1016.06, so the fee is 16.06. Only the product is rounded. lateDays must lie within 0 to
		// 999999999, because BigDecimal.pow throws otherwise.
		BigDecimal ele = rate.add( BigDecimal.ONE );
		ele = ele.pow( days );

		BigDecimal amount = ele.multiply( lateAmount ).setScale( 2, RoundingMode.HALF_UP );
		return amount.subtract( lateAmount );
	}

	@Override
	public void calculateFee( CylaVanReceiptPlan plan, int lateDays )
	{
		BigDecimal amountBase = getAmountBase( plan );

		if ( amountBase != null )
		{
			// 逾期日利率（配置）：
			BigDecimal dayRate = WebEnv.SINGLETON.getConfig( "data_late_fee_day_rate",
					new BigDecimal( "0.0080" ), BigDecimal.class );

			// l = 罚息基数*((1+日利率)的逾期天数次幂)-罚息基数
			plan.setLateFee( getLateFee( amountBase, lateDays, dayRate ) );
		}
	}
}
