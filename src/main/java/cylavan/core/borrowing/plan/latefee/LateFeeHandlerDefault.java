/*
 * Computes a simple late fee: one day's fee, rounded to cents, times the number of late days.
 */
package cylavan.core.borrowing.plan.latefee;

import java.math.BigDecimal;
import java.math.RoundingMode;

import luna.util.WebEnv;

import cylavan.core.borrowing.plan.receipt.CylaVanReceiptPlan;

import org.springframework.stereotype.Service;

/**
 * 计算还款计划的Late Fee<br>
 * 采用每天叠加的方式计算<br>
 * <br>
 * 
 */
@Service
public class LateFeeHandlerDefault extends LateFeeHandlerAmountBaseCalculateBase
{
	@Override
	public void calculateFee( CylaVanReceiptPlan plan, int lateDays )
	{
		BigDecimal amountBase = getAmountBase( plan );

		if ( amountBase != null )
		{
			// 逾期日利率（配置）：
			BigDecimal dayRate = WebEnv.SINGLETON.getConfig( "data_late_fee_day_rate",
					new BigDecimal( "0.0080" ), BigDecimal.class );

			// 日罚息 = 罚息基数 * 逾期日利率
			BigDecimal dayInterest = amountBase.multiply( dayRate ).setScale(
					2, RoundingMode.HALF_UP );

			// Late Fee = 日罚息 *逾期天数
			BigDecimal sum = dayInterest.multiply(
					BigDecimal.valueOf( lateDays ) ).setScale( 2, RoundingMode.HALF_UP );
			plan.setLateFee( sum );
		}
	}
}
