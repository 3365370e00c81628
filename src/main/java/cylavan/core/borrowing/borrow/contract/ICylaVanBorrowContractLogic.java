/*
 * Declares the contract-view permission check that both the page bean and the PDF servlet call
 * through the logic service.
 */
package cylavan.core.borrowing.borrow.contract;

import luna.core.logic.ILogic;

import cylavan.core.borrowing.plan.receipt.CylaVanReceiptPlan;
import cylavan.core.user.CylaVanUser;

public interface ICylaVanBorrowContractLogic extends ILogic<CylaVanReceiptPlan> {
	public boolean isCanViewContract(CylaVanUser contractBidder, CylaVanUser loginUser);
}
