/*
 * Handles the PAY_OFF action on a borrow in the REPAYMENT_EXPIRE state, moving it to PAY_OFF, with
 * no behaviour of its own.
 */
package cylavan.core.borrowing.borrow.state;

import cylavan.core.borrowing.borrow.BorrowAction;
import cylavan.core.borrowing.borrow.BorrowState;

import org.springframework.stereotype.Service;

@Service
public class CylaVanBorrowStateHandlerRepaymentExpirePayOffLogic extends
		CylaVanBorrowStateHandlerBaseLogic {

	public CylaVanBorrowStateHandlerRepaymentExpirePayOffLogic() {
		setCurrentState(BorrowState.REPAYMENT_EXPIRE);
		setActionEnum(BorrowAction.PAY_OFF);
		setNextState(BorrowState.PAY_OFF);
	}
}
