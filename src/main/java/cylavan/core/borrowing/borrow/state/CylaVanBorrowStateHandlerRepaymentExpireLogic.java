/*
 * Handles the REPAYMENT_EXPIRE action on a borrow in the REPAYMENT state, moving it to
 * REPAYMENT_EXPIRE, with no behaviour of its own.
 */
package cylavan.core.borrowing.borrow.state;

import cylavan.core.borrowing.borrow.BorrowAction;
import cylavan.core.borrowing.borrow.BorrowState;

import org.springframework.stereotype.Service;

@Service
public class CylaVanBorrowStateHandlerRepaymentExpireLogic extends
		CylaVanBorrowStateHandlerBaseLogic {

	public CylaVanBorrowStateHandlerRepaymentExpireLogic() {
		setCurrentState(BorrowState.REPAYMENT);
		setActionEnum(BorrowAction.REPAYMENT_EXPIRE);
		setNextState(BorrowState.REPAYMENT_EXPIRE);
	}
}
