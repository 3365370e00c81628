/*
 * Spring service that runs the shared audit transition for state PRE_AUDI_1 when the audit notify
 * reports approval.
 */
package cylavan.core.borrowing.borrow.state;

import cylavan.core.borrowing.borrow.BorrowAction;
import cylavan.core.borrowing.borrow.BorrowState;

import org.springframework.stereotype.Service;

@Service
public class CylaVanBorrowStateHandlerAuditPreAudit1ApproveLogic extends CylaVanBorrowStateHandlerBaseAuditLogic 
{
	
	/**
	 * 接收 成功的审核 notify 
	 */
	public CylaVanBorrowStateHandlerAuditPreAudit1ApproveLogic()
	{
		// The base getNextState passes this state and action, with the borrow type, to
		// BorrowAuditStepUtil to find the next state.
		this.setCurrentState( BorrowState.PRE_AUDI_1 );
		this.setActionEnum( BorrowAction.AUDIT_APPROVE );
	}

}
