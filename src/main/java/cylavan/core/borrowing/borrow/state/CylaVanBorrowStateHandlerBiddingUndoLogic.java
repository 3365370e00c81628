/*
 * Handles the UNDO action on a borrow in the BIDDING state, moving it to UNDO; all the work is
 * inherited from the base handler.
 */
package cylavan.core.borrowing.borrow.state;

import cylavan.core.borrowing.borrow.BorrowAction;
import cylavan.core.borrowing.borrow.BorrowState;

import org.springframework.stereotype.Service;

@Service
public class CylaVanBorrowStateHandlerBiddingUndoLogic extends
		CylaVanBorrowStateHandlerBaseUnfrozenBidLogic {

	public CylaVanBorrowStateHandlerBiddingUndoLogic() {
		setCurrentState(BorrowState.BIDDING);
		setActionEnum(BorrowAction.UNDO);
		setNextState(BorrowState.UNDO);
	}

}
