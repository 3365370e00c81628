/*
 * A Spring service whose constructor binds this handler to state POST_AUDI_2 and action
 * AUDIT_REJECT; all other behaviour is inherited from CylaVanBorrowStateHandlerBasePostAuditLogic.
 */
package cylavan.core.borrowing.borrow.state;

import cylavan.core.borrowing.borrow.BorrowAction;
import cylavan.core.borrowing.borrow.BorrowState;

import org.springframework.stereotype.Service;

/** 复审二 驳回状态处理器 服务层 */
@Service
public class CylaVanBorrowStateHandlerAuditPostAudit2RejectLogic extends
		CylaVanBorrowStateHandlerBasePostAuditLogic {

	public CylaVanBorrowStateHandlerAuditPostAudit2RejectLogic() {
		setCurrentState(BorrowState.POST_AUDI_2);
		setActionEnum(BorrowAction.AUDIT_REJECT);
	}
}
