/*
 * Service contract for receipt plans, extending the generic borrow plan logic with operations on
 * lists of transfers or bids and with interest fee rates and amounts per bid or plan.
 */
package cylavan.core.borrowing.plan.receipt;

import java.math.BigDecimal;
import java.util.List;

import cylavan.core.borrowing.bid.CylaVanBid;
import cylavan.core.borrowing.plan.ICylaVanBorrowPlanLogic;
import cylavan.core.borrowing.plan.receipt.transfer.CylaVanReceiptTransfer;

public interface ICylaVanReceiptPlanLogic extends ICylaVanBorrowPlanLogic<CylaVanReceiptPlan> {


	void fillReciptPlan(List<CylaVanReceiptTransfer> borrowTransfers);


	void fillReciptPlan2Bid(List<CylaVanBid> bids);


	BigDecimal getInterestFeeRate(Long borrowBidId);


	/**
	 * 利息*借款管理费比例=利息管理费
	 */
	BigDecimal getInterestFee(Long borrowBidId, BigDecimal interest);


	/**
	 * Overload of the bid-and-interest version that takes the whole receipt plan.
	 */
	BigDecimal getInterestFee(CylaVanReceiptPlan receiptPlan);



}
