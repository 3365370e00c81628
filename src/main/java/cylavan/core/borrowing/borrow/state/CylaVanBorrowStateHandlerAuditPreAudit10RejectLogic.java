/*
 * A Spring service whose constructor binds this handler to state PRE_AUDI_10 and action
 * AUDIT_REJECT; all other behaviour is inherited from CylaVanBorrowStateHandlerBaseAuditLogic.
 */
package cylavan.core.borrowing.borrow.state;

import cylavan.core.borrowing.borrow.BorrowAction;
import cylavan.core.borrowing.borrow.BorrowState;

import org.springframework.stereotype.Service;

/**
 * 初审 驳回状态处理器
 * 
 */
@Service
public class CylaVanBorrowStateHandlerAuditPreAudit10RejectLogic extends
		CylaVanBorrowStateHandlerBaseAuditLogic {
	public CylaVanBorrowStateHandlerAuditPreAudit10RejectLogic() {
		setCurrentState(BorrowState.PRE_AUDI_10);
		setActionEnum(BorrowAction.AUDIT_REJECT);
	}
}
