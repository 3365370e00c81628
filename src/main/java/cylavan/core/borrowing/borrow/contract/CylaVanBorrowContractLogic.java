/*
 * Decides whether a logged-in user may see a bidder's contract: the answer is true only when both
 * users are present and the login user either is the bidder or holds the "R_VIEW_CONTRACT"
 * authority.
 */
package cylavan.core.borrowing.borrow.contract;

import luna.core.logic.LogicAbstract;

import cylavan.core.borrowing.plan.receipt.CylaVanReceiptPlan;
import cylavan.core.user.CylaVanUser;

import org.springframework.stereotype.Service;

@Service(value = "iCylaVanBorrowContractLogic")
public class CylaVanBorrowContractLogic extends LogicAbstract<CylaVanReceiptPlan> implements ICylaVanBorrowContractLogic {
	@Override
	public boolean isCanViewContract(CylaVanUser contractBidder, CylaVanUser loginUser) {
		if (contractBidder != null && loginUser != null) {
			if (contractBidder.getCylaVanUserId().equals(loginUser.getId()) || loginUser.hasAuthority("R_VIEW_CONTRACT")) {
				return true;
			}
		}
		return false;
	}

}
