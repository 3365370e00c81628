/*
 * Handles the BIDDING_EXPIRE action on a borrow in the BIDDING state, moving it to BIDDING_EXPRIE;
 * all the work is inherited from the base handler.
 */
package cylavan.core.borrowing.borrow.state;

import cylavan.core.borrowing.borrow.BorrowAction;
import cylavan.core.borrowing.borrow.BorrowState;

import org.springframework.stereotype.Service;

@Service
public class CylaVanBorrowStateHandlerBiddingExpireLogic extends
		CylaVanBorrowStateHandlerBaseUnfrozenBidLogic {

	public CylaVanBorrowStateHandlerBiddingExpireLogic() {
		setCurrentState(BorrowState.BIDDING);
		setActionEnum(BorrowAction.BIDDING_EXPIRE);
		setNextState(BorrowState.BIDDING_EXPRIE);
	}
}
