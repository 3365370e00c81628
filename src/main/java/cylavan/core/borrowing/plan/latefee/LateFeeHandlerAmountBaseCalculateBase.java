/*
 * Supplies the shared amount-base step for the concrete handlers. A global config setting, matched
 * against the enum captions and defaulting to the capital caption, selects whether the base is the
 * receipt plan's capital or its capital plus interest.
 */
package cylavan.core.borrowing.plan.latefee;

import java.math.BigDecimal;

import luna.util.ConstConfig;
import luna.util.WebEnv;

import cylavan.core.borrowing.plan.receipt.CylaVanReceiptPlan;
import cylavan.core.borrowing.plan.receipt.CylaVanReceiptPlanWrapper;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.stereotype.Service;

/**
 * Late Fee计算方法抽象
 * 
 */
@Service
public abstract class LateFeeHandlerAmountBaseCalculateBase implements ILateFeeHandler
{
	private static Log _logger = LogFactory.getLog( LateFeeHandlerAmountBaseCalculateBase.class );

	@Override
	public BigDecimal getAmountBase( CylaVanReceiptPlan plan )
	{
		String lateFeeAmountBaseTypeStr = WebEnv.SINGLETON.getConfig( ConstConfig.BORROW_LATE_FEE_AMOUNT_BASE,
				LateFeeAmountBaseType.CAPITAL.getCaption() );

		LateFeeAmountBaseType type = LateFeeAmountBaseType.UNDEFINED.getEnum( lateFeeAmountBaseTypeStr );
		// A setting that matches no caption is logged and falls through to return null. The
		// default and compound handlers then skip setting a fee.
		if ( type == LateFeeAmountBaseType.UNDEFINED )
		{
			_logger.error( "罚息基数类型配置错误："
					+ ConstConfig.BORROW_LATE_FEE_AMOUNT_BASE + "=" + lateFeeAmountBaseTypeStr );
		}
		else if ( type == LateFeeAmountBaseType.CAPITAL )
		{
			return plan.getCapital();
		}
		else if ( type == LateFeeAmountBaseType.CAPITAL_INTEREST )
		{
			// Capital plus interest is read from the entity wrapper, so the plan's wrapper must be
			// a CylaVanReceiptPlanWrapper.
			CylaVanReceiptPlanWrapper wrapper = ( CylaVanReceiptPlanWrapper )plan.getEntityWrapper();
			return wrapper.getCapitalInterest();
		}

		return null;
	}

}
