/*
 * Base for transitions that release a borrow's frozen bids. Before the state change, it copies the
 * current bid count and raised amount from the bidding info onto the borrow. After the parent's
 * after-hook, it unfreezes the bids.
 */
package cylavan.core.borrowing.borrow.state;

import java.util.Date;
import java.util.Map;

import cylavan.core.borrowing.borrow.BorrowState;
import cylavan.core.borrowing.borrow.CylaVanBorrow;
import cylavan.core.borrowing.borrow.bidding.ICylaVanBorrowBiddingInfoLogic;
import cylavan.core.borrowing.borrow.bidding.CylaVanBorrowBiddingInfo;

/**
 * 用于解冻标的时进行投标相关操作的基本类
 */
public abstract class CylaVanBorrowStateHandlerBaseUnfrozenBidLogic
		extends CylaVanBorrowStateHandlerBaseLogic
{
	@Override
	protected void extraHandleAfter(CylaVanBorrow target, Map<String, Object> args, Date time,
			BorrowState oldState, BorrowState newState)
	{
		super.extraHandleAfter(target, args, time, oldState, newState);

		unfrozenBids(target);
	}

	@Override
	protected void modifyNewState(CylaVanBorrow target, Map<String, Object> args, BorrowState newState,
			Date time)
	{
		ICylaVanBorrowBiddingInfoLogic biddingInfoLogic = getService(
				ICylaVanBorrowBiddingInfoLogic.class);
		CylaVanBorrowBiddingInfo biddingInfo = biddingInfoLogic
				.getBiddingInfo(target.getCylaVanBorrowId());
		// The borrow is brought up to date with the latest bidding totals before the parent
		// applies the new state.
		target.setBidCount(biddingInfo.getBidCount());
		target.setSuccessAmount(biddingInfo.getCurrentAmount());

		super.modifyNewState(target, args, newState, time);
	}
}
