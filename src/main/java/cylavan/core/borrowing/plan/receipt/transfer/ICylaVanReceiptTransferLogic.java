/*
 * Service contract for receipt transfers that joins entity logic, cache handling and paged cache
 * reads. It adds operations for the service fee rate, making a transfer, expiry checks, marking
 * plans as transferring and computing amounts.
 */
package cylavan.core.borrowing.plan.receipt.transfer;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import luna.core.logic.ILogic;
import luna.core.logic.cache.ILogicCache;

import cylavan.core.borrowing.plan.receipt.CylaVanReceiptPlan;
import cylavan.core.user.cache.IPageFromCache;

public interface ICylaVanReceiptTransferLogic extends ILogic<CylaVanReceiptTransfer>,ILogicCache,IPageFromCache<CylaVanReceiptTransfer>{
	
	BigDecimal getServiceFeeRate();
	
	void makeReceiptTransferTX(Long userId, Long newUserId, BigDecimal transferAmount, int days, Date expireDate);

	int checkExpire(Date expireDate);
	int checkExpire(Date expireDate,int profitDays);

	/**
	 * Varargs and List forms of the same operation.
	 */
	void setReceiptPlanIsTransfering(CylaVanReceiptPlan ...p);
	void setReceiptPlanIsTransfering(List<CylaVanReceiptPlan> ps);

	BigDecimal getTransferAmount(CylaVanReceiptPlan plan);

	/**
	 * The Ajax handler calls this with the rate as a 4-decimal fraction, once with the minimum
	 * days and once with the maximum days.
	 */
	BigDecimal calculateSuccessAmount(BigDecimal transferAmount, BigDecimal profitRate, int profitDays);
	
}
