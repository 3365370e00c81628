/*
 * Handles the SUCCESS action on a borrow in the BIDDING state. The target state is not set here.
 * Before the inherited new-state update runs, the borrow's bid count and success amount are copied
 * from its bidding info record.
 */
package cylavan.core.borrowing.borrow.state;

import java.util.Date;
import java.util.Map;

import cylavan.core.borrowing.borrow.BorrowAction;
import cylavan.core.borrowing.borrow.BorrowState;
import cylavan.core.borrowing.borrow.CylaVanBorrow;
import cylavan.core.borrowing.borrow.bidding.ICylaVanBorrowBiddingInfoLogic;
import cylavan.core.borrowing.borrow.bidding.CylaVanBorrowBiddingInfo;
import cylavan.core.borrowing.borrow.bidding.CylaVanBorrowBiddingInfoCondition;

import org.springframework.stereotype.Service;

@Service
public class CylaVanBorrowStateHandlerBiddingSuccessLogic extends
		CylaVanBorrowStateHandlerBasePostAuditLogic {

	public CylaVanBorrowStateHandlerBiddingSuccessLogic() {
		setCurrentState(BorrowState.BIDDING);
		setActionEnum(BorrowAction.SUCCESS);
	}

	@Override
	protected void modifyNewState(CylaVanBorrow target,Map<String,Object> args,BorrowState newState,Date time){
		ICylaVanBorrowBiddingInfoLogic biddingInfoLogic = getService(ICylaVanBorrowBiddingInfoLogic.class);
		CylaVanBorrowBiddingInfoCondition cd = new CylaVanBorrowBiddingInfoCondition();
		cd.eqBorrowId(target.getId());
		// A bidding info record must exist for the borrow, because its fields are read below
		// without a null check.
		CylaVanBorrowBiddingInfo biddingInfo = biddingInfoLogic.getEntity(cd);
		target.setBidCount(biddingInfo.getBidCount());
		target.setSuccessAmount(biddingInfo.getCurrentAmount());
		// The copied values are set before the base update runs, so that update sees the final
		// totals.
		super.modifyNewState(target, args, newState, time);
	}
}
