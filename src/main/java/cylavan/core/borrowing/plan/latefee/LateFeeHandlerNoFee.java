/*
 * Sets the receipt plan's late fee to 0.00, ignoring late days and the amount base.
 */
package cylavan.core.borrowing.plan.latefee;

import java.math.BigDecimal;

import cylavan.core.borrowing.plan.receipt.CylaVanReceiptPlan;

import org.springframework.stereotype.Service;

/**
 * 计算还款计划的Late Fee<br>
 * 没有Late Fee<br>
 * <br>
 * 
 */
@Service
public class LateFeeHandlerNoFee extends LateFeeHandlerAmountBaseCalculateBase
{
	@Override
	public void calculateFee( CylaVanReceiptPlan plan, int lateDays )
	{
		plan.setLateFee( new BigDecimal( "0.00" ) );
	}
}
