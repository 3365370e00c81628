/*
 * A Spring service whose constructor binds this handler to state PRE_AUDI_10 and action
 * AUDIT_APPROVE; all other behaviour is inherited from CylaVanBorrowStateHandlerBaseAuditLogic.
 */
package cylavan.core.borrowing.borrow.state;

import cylavan.core.borrowing.borrow.BorrowAction;
import cylavan.core.borrowing.borrow.BorrowState;

import org.springframework.stereotype.Service;

/**
 * 初审 批准状态处理器
 * 
 */
@Service
public class CylaVanBorrowStateHandlerAuditPreAudit10ApproveLogic extends
		CylaVanBorrowStateHandlerBaseAuditLogic {
	public CylaVanBorrowStateHandlerAuditPreAudit10ApproveLogic() {
		setCurrentState(BorrowState.PRE_AUDI_10);
		setActionEnum(BorrowAction.AUDIT_APPROVE);
	}
}
