/*
 * Spring service that runs the shared audit transition for state PRE_AUDI_5 when the audit notify
 * reports rejection.
 */
package cylavan.core.borrowing.borrow.state;

import cylavan.core.borrowing.borrow.BorrowAction;
import cylavan.core.borrowing.borrow.BorrowState;

import org.springframework.stereotype.Service;

@Service
public class CylaVanBorrowStateHandlerAuditPreAudit5RejectLogic extends CylaVanBorrowStateHandlerBaseAuditLogic 
{
	
	/**
	 * 接收 失败的审核 notify 
	 */
	public CylaVanBorrowStateHandlerAuditPreAudit5RejectLogic()
	{
		// The base getNextState passes this state and action, with the borrow type, to
		// BorrowAuditStepUtil to find the next state.
		this.setCurrentState( BorrowState.PRE_AUDI_5 );
		this.setActionEnum( BorrowAction.AUDIT_REJECT );
	}

}
