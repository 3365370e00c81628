/*
 * Handles the PAY_OFF action on a borrow in the REPAYMENT state, moving it to PAY_OFF, with no
 * behaviour of its own.
 */
package cylavan.core.borrowing.borrow.state;

import cylavan.core.borrowing.borrow.BorrowAction;
import cylavan.core.borrowing.borrow.BorrowState;

import org.springframework.stereotype.Service;

@Service
public class CylaVanBorrowStateHandlerRepaymentPayOffLogic extends
		CylaVanBorrowStateHandlerBaseLogic {

	public CylaVanBorrowStateHandlerRepaymentPayOffLogic() {
		setCurrentState(BorrowState.REPAYMENT);
		setActionEnum(BorrowAction.PAY_OFF);
		setNextState(BorrowState.PAY_OFF);
	}
}
