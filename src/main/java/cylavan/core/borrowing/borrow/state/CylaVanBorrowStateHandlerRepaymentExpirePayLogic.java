/*
 * Handles the REPAY action on a borrow in the REPAYMENT_EXPIRE state, moving it back to REPAYMENT,
 * with no behaviour of its own.
 */
package cylavan.core.borrowing.borrow.state;

import cylavan.core.borrowing.borrow.BorrowAction;
import cylavan.core.borrowing.borrow.BorrowState;

import org.springframework.stereotype.Service;

@Service
public class CylaVanBorrowStateHandlerRepaymentExpirePayLogic extends
		CylaVanBorrowStateHandlerBaseLogic {

	public CylaVanBorrowStateHandlerRepaymentExpirePayLogic() {
		setCurrentState(BorrowState.REPAYMENT_EXPIRE);
		setActionEnum(BorrowAction.REPAY);
		setNextState(BorrowState.REPAYMENT);
	}
}
