/*
 * A Spring service whose constructor fixes the handled state to POST_AUDI_7 and the action to
 * AUDIT_APPROVE; everything else comes from CylaVanBorrowStateHandlerBasePostAuditLogic.
 */
package cylavan.core.borrowing.borrow.state;

import cylavan.core.borrowing.borrow.BorrowAction;
import cylavan.core.borrowing.borrow.BorrowState;

import org.springframework.stereotype.Service;

@Service
public class CylaVanBorrowStateHandlerAuditPostAudit7ApproveLogic extends
		CylaVanBorrowStateHandlerBasePostAuditLogic {
	public CylaVanBorrowStateHandlerAuditPostAudit7ApproveLogic() {
		setCurrentState(BorrowState.POST_AUDI_7);
		setActionEnum(BorrowAction.AUDIT_APPROVE);
	}
}
