/*
 * Spring service that moves a borrow from BID_PENDING to UNDO on the UNDO action. It adds no
 * processing beyond the parent's.
 */
package cylavan.core.borrowing.borrow.state;

import java.util.Date;
import java.util.Map;

import cylavan.core.borrowing.borrow.BorrowAction;
import cylavan.core.borrowing.borrow.BorrowState;
import cylavan.core.borrowing.borrow.CylaVanBorrow;

import org.springframework.stereotype.Service;

/**
 * 描述：用于从待投标状态到撤销状态的标的状态操作辅助类
 */
@Service
public class CylaVanBorrowStateHandlerBidPendingUndoLogic
		extends CylaVanBorrowStateHandlerBaseLogic
{
	public CylaVanBorrowStateHandlerBidPendingUndoLogic()
	{
		setCurrentState(BorrowState.BID_PENDING);
		setActionEnum(BorrowAction.UNDO);
		setNextState(BorrowState.UNDO);
	}

	@Override
	protected void extraHandleAfter(CylaVanBorrow target, Map<String, Object> args, Date time,
			BorrowState oldState, BorrowState newState)
	{
		// Only the parent's after-hook runs here; undoing a pending borrow has no extra step.
		super.extraHandleAfter(target, args, time, oldState, newState);
	}
}
