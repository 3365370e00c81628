/*
 * Spring service that runs the shared audit transition for state PRE_AUDI_8 when the audit notify
 * reports rejection.
 */
package cylavan.core.borrowing.borrow.state;

import cylavan.core.borrowing.borrow.BorrowAction;
import cylavan.core.borrowing.borrow.BorrowState;

import org.springframework.stereotype.Service;

@Service
public class CylaVanBorrowStateHandlerAuditPreAudit8RejectLogic extends CylaVanBorrowStateHandlerBaseAuditLogic 
{
	
	/**
	 * 接收 失败的审核 notify 
	 */
	public CylaVanBorrowStateHandlerAuditPreAudit8RejectLogic()
	{
		// The base getNextState passes this state and action, with the borrow type, to
		// BorrowAuditStepUtil to find the next state.
		this.setCurrentState( BorrowState.PRE_AUDI_8 );
		this.setActionEnum( BorrowAction.AUDIT_REJECT );
	}

}
