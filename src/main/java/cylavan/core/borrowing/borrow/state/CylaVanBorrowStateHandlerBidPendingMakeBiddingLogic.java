/*
 * Spring service that moves a borrow from BID_PENDING to BIDDING on the MAKE_BIDDING action. Once
 * the parent's after-hook has run, it starts automatic bidding for the borrow.
 */
package cylavan.core.borrowing.borrow.state;

import java.util.Date;
import java.util.Map;

import cylavan.core.borrowing.borrow.BorrowAction;
import cylavan.core.borrowing.borrow.BorrowState;
import cylavan.core.borrowing.borrow.CylaVanBorrow;

import org.springframework.stereotype.Service;

/**
 * 描述：用于从待投标状态到投标中状态的标的状态操作辅助类
 */
@Service
public class CylaVanBorrowStateHandlerBidPendingMakeBiddingLogic
		extends CylaVanBorrowStateHandlerBaseLogic
{
	/**
	 * The constructor fixes the source state, action and target state this handler answers for.
	 */
	public CylaVanBorrowStateHandlerBidPendingMakeBiddingLogic()
	{
		setCurrentState(BorrowState.BID_PENDING);
		setActionEnum(BorrowAction.MAKE_BIDDING);
		setNextState(BorrowState.BIDDING);
	}

	@Override
	protected void extraHandleAfter(CylaVanBorrow target, Map<String, Object> args, Date time,
			BorrowState oldState, BorrowState newState)
	{
		super.extraHandleAfter(target, args, time, oldState, newState);

		// 处理自动投标的相关功能
		doAutoBidding(target, args, oldState, newState, time);
	}
}
