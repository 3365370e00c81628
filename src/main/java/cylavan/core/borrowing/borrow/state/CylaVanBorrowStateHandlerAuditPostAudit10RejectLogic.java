/*
 * A Spring service whose constructor fixes the handled state to POST_AUDI_10 and the action to
 * AUDIT_REJECT; everything else comes from CylaVanBorrowStateHandlerBasePostAuditLogic.
 */
package cylavan.core.borrowing.borrow.state;

import cylavan.core.borrowing.borrow.BorrowAction;
import cylavan.core.borrowing.borrow.BorrowState;

import org.springframework.stereotype.Service;

@Service
public class CylaVanBorrowStateHandlerAuditPostAudit10RejectLogic extends
		CylaVanBorrowStateHandlerBasePostAuditLogic {
	public CylaVanBorrowStateHandlerAuditPostAudit10RejectLogic() {
		setCurrentState(BorrowState.POST_AUDI_10);
		setActionEnum(BorrowAction.AUDIT_REJECT);
	}
}
