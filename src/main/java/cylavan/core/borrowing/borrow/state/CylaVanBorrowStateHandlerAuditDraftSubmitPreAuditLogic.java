/*
 * A Spring service whose constructor fixes the handled state to DRAFT and the action to
 * SUBMIT_TO_PRE_AUDIT; all other behaviour is inherited from
 * CylaVanBorrowStateHandlerBaseAuditLogic.
 */
package cylavan.core.borrowing.borrow.state;

import cylavan.core.borrowing.borrow.BorrowAction;
import cylavan.core.borrowing.borrow.BorrowState;

import org.springframework.stereotype.Service;

/**
 * 初审 状态处理器 服务层
 * 
 */
@Service
public class CylaVanBorrowStateHandlerAuditDraftSubmitPreAuditLogic extends CylaVanBorrowStateHandlerBaseAuditLogic {

	public CylaVanBorrowStateHandlerAuditDraftSubmitPreAuditLogic() {
		setCurrentState(BorrowState.DRAFT);
		setActionEnum(BorrowAction.SUBMIT_TO_PRE_AUDIT);
	}
}
