/*
 * Applies a BID action to a borrow in the BIDDING state and leaves it in BIDDING. handleInner
 * takes the bid amount, the borrow's bidding info and the user id from args. It then creates or
 * tops up that user's single bid on the borrow, freezes the amount in the user's funds and adds it
 * to the bidding totals. Last, it puts the saved bid back into args under "bid" for the caller.
 * The bid is saved first because the fund freeze needs its id and the totals need its updated bid
 * count.
 */
package cylavan.core.borrowing.borrow.state;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Map;

import cylavan.core.borrowing.bid.BidAttribute;
import cylavan.core.borrowing.bid.ICylaVanBidLogic;
import cylavan.core.borrowing.bid.CylaVanBid;
import cylavan.core.borrowing.bid.CylaVanBidCondition;
import cylavan.core.borrowing.bid.CylaVanBidWrapper;
import cylavan.core.borrowing.borrow.BorrowAction;
import cylavan.core.borrowing.borrow.BorrowState;
import cylavan.core.borrowing.borrow.BorrowType;
import cylavan.core.borrowing.borrow.CylaVanBorrow;
import cylavan.core.borrowing.borrow.bidding.ICylaVanBorrowBiddingInfoLogic;
import cylavan.core.borrowing.borrow.bidding.CylaVanBorrowBiddingInfo;
import cylavan.core.fund.account.all.ICylaVanAccountAllLogic;
import cylavan.core.fund.account.experience.ICylaVanAccountExperienceLogic;
import cylavan.core.fund.account.experience.detail.ICylaVanExperienceDetailLogic;
import cylavan.core.fund.tally.FundTallyType;
import cylavan.core.user.CylaVanUserWrapper;

import org.springframework.stereotype.Service;

@Service
public class CylaVanBorrowStateHandlerBiddingBidLogic extends
		CylaVanBorrowStateHandlerBaseLogic {

	public CylaVanBorrowStateHandlerBiddingBidLogic() {
		setCurrentState(BorrowState.BIDDING);
		setActionEnum(BorrowAction.BID);
		setNextState(BorrowState.BIDDING);
	}

	@Override
	protected void handleInner(CylaVanBorrow target,Map<String,Object> args,Date time) {
		// Callers must supply "bidAmount" as a BigDecimal and "borrowBiddingInfo" as a
		// CylaVanBorrowBiddingInfo in args; any other type fails the cast here.
		BigDecimal bidAmount = (BigDecimal) args.get("bidAmount");
		CylaVanBorrowBiddingInfo biddingInfo = (CylaVanBorrowBiddingInfo) args.get("borrowBiddingInfo");
		Long userId = getUserId(args);
		
		//include add or edit bid
		CylaVanBid bid = doBidding(target,userId,bidAmount,args,time);
		// For a TI borrow the amount is frozen in the experience account. For any other borrow it
		// is frozen in the general account, with a BID tally that refers to the bid id saved just
		// above.
		modifyUserAccount(target,userId,bidAmount,bid,time);
		freezeExperienceDetailWhenTiBorrow(target,userId);
		modifyBorrowBiddingInfo(biddingInfo,bidAmount,bid);
		modifyBidCache(bid);
		// Hands the saved bid back to the caller through the same args map.
		args.put("bid",bid);
	}

	private void freezeExperienceDetailWhenTiBorrow(CylaVanBorrow target,Long userId){
		if(target.getBorrowType() == BorrowType.TI){
			ICylaVanExperienceDetailLogic experienceDetailLogic = getService(ICylaVanExperienceDetailLogic.class);
			experienceDetailLogic.signFreezeAllDetailsNoTran(userId);
		}
	}
	
	private void modifyBidCache(CylaVanBid bid){
		ICylaVanBidLogic bidLogic = getService(ICylaVanBidLogic.class);
		bidLogic.resetCache(bid.getCylaVanBidId());
	}
	
	private void modifyBorrowBiddingInfo(CylaVanBorrowBiddingInfo biddingInfo,BigDecimal bidAmount,CylaVanBid bid){
		ICylaVanBorrowBiddingInfoLogic biddingInfoLogic = getService(ICylaVanBorrowBiddingInfoLogic.class);
		biddingInfo.setCurrentAmount(bidAmount.add(biddingInfo.getCurrentAmount()));
		// This counts bidders, not bids. A user's second bid on the same borrow has a count of 2,
		// so it adds to currentAmount but leaves the borrow's bidCount unchanged.
		if(bid.getBidCount() == 1)
			biddingInfo.setBidCount(1+biddingInfo.getBidCount());
		biddingInfoLogic.saveEntity(biddingInfo);
	}
	
	private void modifyUserAccount(CylaVanBorrow target,Long userId,BigDecimal bidAmount,CylaVanBid bid,Date time){
		if(target.getBorrowType() == BorrowType.TI){
			ICylaVanAccountExperienceLogic accountExperienceLogic = getService(ICylaVanAccountExperienceLogic.class);
			accountExperienceLogic.freezeAmountWhenBiddingNoTran(userId, bidAmount);
		}else{
			ICylaVanAccountAllLogic logic = getService(ICylaVanAccountAllLogic.class);
			logic.freezeAmountNoTran(userId, bidAmount,FundTallyType.BID,bid.getCylaVanBidId(),time);
		}
	}
	
	/**
	 * One bid record is kept per user per borrow. It is looked up by borrow id and user id, and
	 * created only when no record exists yet.
	 */
	private CylaVanBid doBidding(CylaVanBorrow target, Long userId,BigDecimal bidAmount,Map<String,Object> args,Date time) {
		CylaVanUserWrapper userWrapper = (CylaVanUserWrapper) getCurrentUser(args).getEntityWrapper();
		// Get Or Create Bid Entity;
		CylaVanBidCondition cd = new CylaVanBidCondition();
		cd.eqBorrowId(target.getId());
		cd.eqUserId(userId);
		ICylaVanBidLogic bidLogic = getService(ICylaVanBidLogic.class);
		CylaVanBid bid = bidLogic.getEntity(cd);
		if(bid == null){
			bid = new CylaVanBid();
			bid.setCreatedDate(time);
			bid.setUserId(userId);
			bid.setBorrowId(target.getCylaVanBorrowId());
			//default
			bid.setBool(BidAttribute.NEED_SMS_NOTIFY, true);
			// The auto-bid amount is set only when the bid is first created; later bids by the
			// same user leave it as it is.
			if(isHasAutoBid(args))
				bid.setAutoBidAmount(bidAmount.add(bid.getAutoBidAmount()));
		}
		//modify Bid Entity
		bid.setLastestBidTime(time);
		// Amounts add up across the user's bids. For example, an existing 100 plus a new bid of 50
		// gives 150, and availableAmount is reset to that full 150.
		bid.setAmount(bidAmount.add(bid.getAmount()));
		bid.setAvailableAmount(bid.getAmount());

		bid.setBidCount(bid.getBidCount() + 1);
		// 如果已是vip，则永远是vip
		CylaVanBidWrapper bidWrapper = (CylaVanBidWrapper) bid.getEntityWrapper();
		// VIP is only ever switched on here. A bid already marked VIP keeps the flag even if the
		// user is no longer VIP.
		if (!bidWrapper.isVip()) {
			bid.setBool(BidAttribute.VIP, userWrapper.isVip());
		}
		bidLogic.saveEntity(bid);
		bidLogic.resetCache(bid.getId());
		return bid;
	}
	
	/**
	 * The value goes through String.valueOf and then Boolean.valueOf. So Boolean.TRUE or the text
	 * "true" in any letter case gives true, while a missing key, null or any other text gives
	 * false.
	 */
	private boolean isHasAutoBid(Map<String,Object> args){
		if(args!=null && args.containsKey("hasAutoBid")){
			return Boolean.valueOf(String.valueOf(args.get("hasAutoBid")));
		}
		return false;
	}
}
