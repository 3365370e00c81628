/*
 * A Spring service whose constructor binds this handler to state POST_AUDI_1 and action
 * AUDIT_APPROVE; all other behaviour is inherited from
 * CylaVanBorrowStateHandlerBasePostAuditLogic.
 */
package cylavan.core.borrowing.borrow.state;

import cylavan.core.borrowing.borrow.BorrowAction;
import cylavan.core.borrowing.borrow.BorrowState;

import org.springframework.stereotype.Service;

/** 复审一 批准状态处理器 服务层 */
@Service
public class CylaVanBorrowStateHandlerAuditPostAudit1ApproveLogic extends
		CylaVanBorrowStateHandlerBasePostAuditLogic {

	public CylaVanBorrowStateHandlerAuditPostAudit1ApproveLogic() {
		setCurrentState(BorrowState.POST_AUDI_1);
		setActionEnum(BorrowAction.AUDIT_APPROVE);
	}
}
