/*
 * Runs the follow-up work after a borrow changes state and offers helpers that state handlers can
 * call. The inherited handleInner does the transition, then extraHandleAfter runs four steps. It
 * sets the bid deadline and saves a new bidding-info row whenever the new state is BIDDING,
 * deletes that row when the borrow leaves BIDDING, and resets borrow caches. unfrozenBids fails
 * every bid of a borrow, releases frozen funds or experience funds, and deletes the bids' BID
 * amount details. doAutoBidding places queued automatic bids when a non-TI borrow first enters
 * BIDDING, feeding each one back into the state machine as a BID action and writing queue notes
 * afterwards.
 */
package cylavan.core.borrowing.borrow.state;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import luna.util.ArrayUtil;
import luna.util.DateUtil;
import luna.util.state.StatePatternTargetDataType;

import cylavan.core.CylaVanStateHandlerBaseLogic;
import cylavan.core.borrowing.bid.BidAttribute;
import cylavan.core.borrowing.bid.BidState;
import cylavan.core.borrowing.bid.ICylaVanBidLogic;
import cylavan.core.borrowing.bid.CylaVanBid;
import cylavan.core.borrowing.bid.CylaVanBidCondition;
import cylavan.core.borrowing.bid.auto.queue.ICylaVanAutoBidQueueLogic;
import cylavan.core.borrowing.bid.auto.queue.CylaVanAutoBidQueue;
import cylavan.core.borrowing.bid.auto.queue.CylaVanAutoBidQueueWrapper;
import cylavan.core.borrowing.bid.auto.queue.note.AutoBidQueueNoteType;
import cylavan.core.borrowing.bid.auto.queue.note.ICylaVanAutoBidQueueNoteLogic;
import cylavan.core.borrowing.borrow.BorrowAction;
import cylavan.core.borrowing.borrow.BorrowState;
import cylavan.core.borrowing.borrow.BorrowType;
import cylavan.core.borrowing.borrow.ICylaVanBorrowLogic;
import cylavan.core.borrowing.borrow.CylaVanBorrow;
import cylavan.core.borrowing.borrow.CylaVanBorrowWrapper;
import cylavan.core.borrowing.borrow.bidding.ICylaVanBorrowBiddingInfoLogic;
import cylavan.core.borrowing.borrow.bidding.CylaVanBorrowBiddingInfo;
import cylavan.core.borrowing.borrow.bidding.CylaVanBorrowBiddingInfoCondition;
import cylavan.core.borrowing.borrow.life.ICylaVanBorrowLifeLogic;
import cylavan.core.fund.account.all.ICylaVanAccountAllLogic;
import cylavan.core.fund.account.amount.ICylaVanAmountDetailLogic;
import cylavan.core.fund.account.amount.CylaVanAmountDetailCondition;
import cylavan.core.fund.account.experience.ICylaVanAccountExperienceLogic;
import cylavan.core.fund.account.experience.detail.ICylaVanExperienceDetailLogic;
import cylavan.core.fund.tally.FundTallyType;
import cylavan.core.user.CylaVanUser;
import cylavan.core.user.cache.ICylaVanUserCacheLogic;

/**
 * 借款状态处理基类逻辑
 */
public abstract class CylaVanBorrowStateHandlerBaseLogic
		extends CylaVanStateHandlerBaseLogic<CylaVanBorrow, BorrowState, BorrowAction>
		implements ICylaVanBorrowStateHandlerLogic {

	@Override
	public Class<CylaVanBorrow> getEntityClass() {
		return CylaVanBorrow.class;
	}

	@Override
	protected StatePatternTargetDataType getStateManageType() {
		return StatePatternTargetDataType.BORROW;
	}

	@Override
	public void handleNoTran(CylaVanBorrow target, Map<String, Object> args, Date time) {
		// Calls the inherited handleInner directly and adds nothing before or after it.
		handleInner(target, args, time);
	}

	@Override
	protected void extraHandleAfter(CylaVanBorrow target, Map<String, Object> args, Date time, BorrowState oldState, BorrowState newState) {
		// The deadline is saved before the bidding-info row is inserted, and caches are reset
		// last. The insert and remove checks cannot both pass for one call: insert needs new state
		// BIDDING, while remove needs old state BIDDING and a different new state.
		modifyBorrowWhenGo2Bidding(target, args, time, oldState, newState);
		insertBorrowBiddingInfoIf(target, newState);
		removeBorrowBiddingInfoIf(target, oldState, newState);
		resetCacheDataIf(target, oldState, newState);
	}

	/**
	 * 清除相关缓存
	 * @param target
	 */
	protected void resetCacheDataIf(CylaVanBorrow target, BorrowState oldState, BorrowState newState) {
		Long borrowId = target.getCylaVanBorrowId();
		// The life cache is reset here only when the state really changed.
		if (oldState != newState) {
			ICylaVanBorrowLifeLogic borrowTimeLogic = getService(ICylaVanBorrowLifeLogic.class);
			borrowTimeLogic.resetCache(borrowId);
		}
		// The borrow cache and the life cache are reset on every call, even when old and new state
		// are equal.
		ICylaVanBorrowLogic borrowLogic = getService(ICylaVanBorrowLogic.class);
		borrowLogic.resetCache(borrowId);
		ICylaVanBorrowLifeLogic borrowLifeLogic = getService(ICylaVanBorrowLifeLogic.class);
		borrowLifeLogic.resetCache(borrowId);
	}

	/**
	 * 进入竞标状态时，更新竞标截止日期
	 * @param target
	 * @param args
	 * @param time
	 * @param oldState
	 * @param newState
	 */
	protected void modifyBorrowWhenGo2Bidding(CylaVanBorrow target, Map<String, Object> args, Date time, BorrowState oldState, BorrowState newState) {
		// Only the new state is checked, so a call from BIDDING to BIDDING also moves the
		// deadline.
		if (newState == BorrowState.BIDDING) {
			// The deadline is counted from the handling time, not the current clock. With bidDays
			// 7, it is time plus 7 days.
			target.setBidExpireDate(DateUtil.addDays(time, target.getBidDays()));
			saveEntity(target);
		}
	}

	/**
	 * 离开竞标状态，清空该借款的竞标统计信息
	 */
	private void removeBorrowBiddingInfoIf(CylaVanBorrow target, BorrowState oldState, BorrowState newState) {
		// Runs only when the borrow really leaves BIDDING. Every bidding-info row whose borrow id
		// matches is deleted.
		if (oldState==BorrowState.BIDDING && oldState!=newState) {
			ICylaVanBorrowBiddingInfoLogic biddingInfoLogic = getService(ICylaVanBorrowBiddingInfoLogic.class);
			CylaVanBorrowBiddingInfoCondition cd = new CylaVanBorrowBiddingInfoCondition();
			cd.eqBorrowId(target.getId());
			biddingInfoLogic.removeEntity(cd);
		}
	}

	/**
	 * 进入竞标状态，插入该借款的竞标冗余信息
	 */
	private void insertBorrowBiddingInfoIf(CylaVanBorrow target, BorrowState newState) {
		// Only the new state is checked, so each call that ends in BIDDING saves a new row.
		if (newState == BorrowState.BIDDING) {
			CylaVanBorrowBiddingInfo biddingInfo = new CylaVanBorrowBiddingInfo();
			biddingInfo.setBorrowId(target.getId());
			biddingInfo.setBorrowAmount(target.getAmount());
			// The bidding totals start empty: nothing raised yet and no bids counted.
			biddingInfo.setCurrentAmount(new BigDecimal("0.00"));
			biddingInfo.setBidCount(0);
			ICylaVanBorrowBiddingInfoLogic biddingInfoLogic = getService(ICylaVanBorrowBiddingInfoLogic.class);
			biddingInfoLogic.saveEntity(biddingInfo);
			// Attaches the saved row to the borrow's wrapper, where code handling the same borrow
			// object can read it without a query.
			CylaVanBorrowWrapper wrapper = (CylaVanBorrowWrapper)target.getEntityWrapper();
			wrapper.setBorrowBiddingInfo(biddingInfo);
		}
	}

	/**
	 * 将一次借款下的所有竞标设置为失败状态，并全部解除冻结金额。
	 */
	protected void unfrozenBids(CylaVanBorrow target) {
		CylaVanBidCondition cd = new CylaVanBidCondition();
		cd.eqBorrowId(target.getId());
		ICylaVanBidLogic bidLogic = getService(ICylaVanBidLogic.class);
		// Every bid of the borrow is loaded, whatever its current state.
		List<CylaVanBid> bids = bidLogic.getItems(cd);
		// Funds are released first. Then the bids are marked failed, then experience details are
		// unfrozen for TI borrows. The BID amount details, keyed by the same bid ids, are deleted
		// last.
		modifyBidderAccount(bids, target);						//修改投标人账户资金信息
		modifyBids(target, bids);											//修改竞标，将其设置为失败
		unfreezeExperienceDetailWhenTiBorrow(target, bids);		//解除体验金相关冻结金额
		removeAmountTypeData(target, bids);								//批量删除这些竞标的所有金额类型数据
	}

	protected void unfreezeExperienceDetailWhenTiBorrow(CylaVanBorrow target, List<CylaVanBid> bids) {
		// Only TI borrows unfreeze experience details. All details of each bidder are unfrozen,
		// and a user with several bids is handled once per bid.
		if (target.getBorrowType() == BorrowType.TI) {
			ICylaVanExperienceDetailLogic experienceDetailLogic = getService(ICylaVanExperienceDetailLogic.class);
			for (CylaVanBid bid : bids) {
				experienceDetailLogic.signUnfreezeAllDetailsNoTran(bid.getUserId());
			}
		}
	}

	private void modifyBids(CylaVanBorrow target, List<CylaVanBid> bids) {
		ICylaVanBidLogic bidLogic = getService(ICylaVanBidLogic.class);
		for (CylaVanBid bid : bids) {
			bid.setBidState(BidState.FAILED);
			// Along with the FAILED state, the bid's available amount is zeroed. The bid's cache
			// is reset only after the save.
			bid.setAvailableAmount(BigDecimal.ZERO);
			bidLogic.saveEntity(bid);
			bidLogic.resetCache(bid.getCylaVanBidId());
		}
	}

	private void modifyBidderAccount(List<CylaVanBid> bids, CylaVanBorrow target) {
		// An empty bid list makes no service calls. TI borrows hand the whole bid list to the
		// experience account logic. Other types collect the values of the _cylaVanBidId field and
		// release those amounts under the BID tally type.
		if (bids.isEmpty()==false) {
			if (target.getBorrowType()==BorrowType.TI) {
				ICylaVanAccountExperienceLogic accountExperienceLogic = getService(ICylaVanAccountExperienceLogic.class);
				accountExperienceLogic.unfreezeAmountWhenActionFailedNoTran(bids);
			} else {
				List<Long> amountDetailFkeys = ArrayUtil.toList("_cylaVanBidId", bids);
				ICylaVanAccountAllLogic logic = getService(ICylaVanAccountAllLogic.class);
				logic.unfreezeAmountWhenActionFailedNoTran(FundTallyType.BID, amountDetailFkeys);
			}
		}
	}

	private void removeAmountTypeData(CylaVanBorrow target, List<CylaVanBid> bids) {
		// Deletes every amount detail whose tally type is BID and whose fkey is one of these bid
		// ids. An empty list skips the query.
		if (bids.isEmpty()==false) {
			List<Long> bidIds = ArrayUtil.toList("_cylaVanBidId", bids);
			CylaVanAmountDetailCondition cd = new CylaVanAmountDetailCondition();
			cd.eqTallyType(FundTallyType.BID);
			cd.inFkeys(bidIds);
			ICylaVanAmountDetailLogic detailLogic = getService(ICylaVanAmountDetailLogic.class);
			detailLogic.removeEntity(cd);
		}
	}

	protected void doAutoBidding(CylaVanBorrow target, Map<String, Object> args, BorrowState oldState, BorrowState newState, Date time) {
		// Runs only for non-TI borrows on a real entry into BIDDING: the old state is not BIDDING
		// and the new one is. A BIDDING to BIDDING call places no automatic bids.
		if (target.getBorrowType() != BorrowType.TI && oldState != BorrowState.BIDDING && newState==BorrowState.BIDDING) {
			ICylaVanAutoBidQueueLogic autoBidQueueLogic = getService(ICylaVanAutoBidQueueLogic.class);
			Map<String, Object> autoBidData = autoBidQueueLogic.getCheckedAutoBidData(target.getId(), target.getUserId(), time, true);
			@SuppressWarnings("unchecked")
			List<CylaVanAutoBidQueue> allHandledQueues = (List<CylaVanAutoBidQueue>)autoBidData.get("ALL_HADNLED_QUEUES");
			@SuppressWarnings("unchecked")
			List<CylaVanAutoBidQueue> hitQueues = (List<CylaVanAutoBidQueue>)autoBidData.get("ALL_HITTING_QUEUES");
			// All bids are placed before any note is written. The map of hit queue ids built next
			// decides which handled queues get a failure note.
			doAutoBidding(target, hitQueues, time);
			ICylaVanAutoBidQueueNoteLogic autoBidNoteLogic = getService(ICylaVanAutoBidQueueNoteLogic.class);
			Map<Long, CylaVanAutoBidQueue> hitQueuesMap = handleAutoBidNoteWhenAutoBidOK(autoBidQueueLogic, autoBidNoteLogic, hitQueues, target.getCylaVanBorrowId(), time);
			handleAutoBidNoteWhenAutoBidFail(allHandledQueues, hitQueuesMap, autoBidNoteLogic, target.getCylaVanBorrowId(), time);
		}
	}

	private void doAutoBidding(CylaVanBorrow target, List<CylaVanAutoBidQueue> hitQueues, Date time) {
		CylaVanBorrowBiddingInfoCondition cd = new CylaVanBorrowBiddingInfoCondition();
		cd.eqBorrowId(target.getCylaVanBorrowId());
		ICylaVanBorrowBiddingInfoLogic biddingInfoLogic = getService(ICylaVanBorrowBiddingInfoLogic.class);
		// The row is looked up by borrow id once, only to learn its own id for the reloads in the
		// loop.
		CylaVanBorrowBiddingInfo biddingInfo = biddingInfoLogic.getEntity(cd);
		ICylaVanUserCacheLogic userCacheLogic = getService(ICylaVanUserCacheLogic.class);
		ICylaVanBorrowStateLogic stateLogic = getService(ICylaVanBorrowStateLogic.class);
		for (CylaVanAutoBidQueue q : hitQueues) {
			// The borrow and its bidding info are reloaded on each pass, so each automatic bid
			// starts from the stored values. It does not use the copies held before the previous
			// bid went through the state machine.
			target = getEntity(target.getCylaVanBorrowId());
			biddingInfo = biddingInfoLogic.getEntity(biddingInfo.getCylaVanBorrowBiddingInfoId());
			CylaVanUser bidder = (CylaVanUser)userCacheLogic.getValueFromCache(q.getUserId());
			CylaVanAutoBidQueueWrapper wrapper = (CylaVanAutoBidQueueWrapper)q.getEntityWrapper();
			// The bid amount is the queue's hit amount from its wrapper, and the bidder comes from
			// the user cache.
			CylaVanBid bid = doAutoBidding(target, bidder, wrapper.getHitAmount(), biddingInfo, stateLogic, time);
			// For a partial hit, the created bid is flagged PARTIAL_SUCCESS and saved again after
			// the state handler returns, and its cache is reset.
			if (wrapper.isAutoBidPartialSuccess()) {
				ICylaVanBidLogic bidLogic = getService(ICylaVanBidLogic.class);
				bid.setBool(BidAttribute.PARTIAL_SUCCESS, true);
				bidLogic.saveEntity(bid);
				bidLogic.resetCache(bid.getCylaVanBidId());
			}
		}
	}

	private Map<Long, CylaVanAutoBidQueue> handleAutoBidNoteWhenAutoBidOK(ICylaVanAutoBidQueueLogic autoBidQueueLogic, ICylaVanAutoBidQueueNoteLogic autoBidNoteLogic,
			List<CylaVanAutoBidQueue> hitQueues, Long borrowId, Date time) {
		Map<Long, CylaVanAutoBidQueue> hitQueuesMap = new HashMap<>();
		for (CylaVanAutoBidQueue q : hitQueues) {
			hitQueuesMap.put(q.getCylaVanAutoBidQueueId(), q);
			CylaVanAutoBidQueueWrapper wrapper = (CylaVanAutoBidQueueWrapper)q.getEntityWrapper();
			// A full hit dequeues the user with a BID_OK note, then enqueues the same auto-bid
			// again. A partial hit only adds a BID_OK note, with no dequeue or enqueue.
			if (wrapper.isAutoBidPartialSuccess()==false) {
				autoBidQueueLogic.dequeueNoTran(q.getUserId(), AutoBidQueueNoteType.BID_OK, wrapper.getHitAmountNote(), time, borrowId);
				autoBidQueueLogic.enqueueNoTran(q.getAutoBidId(), q.getUserId(), time);
			} else {
				autoBidNoteLogic.addNoteNoTran(q.getUserId(), AutoBidQueueNoteType.BID_OK, wrapper.getHitAmountNote(), borrowId, time);
			}
		}
		return hitQueuesMap;
	}

	private void handleAutoBidNoteWhenAutoBidFail(List<CylaVanAutoBidQueue> allHandledQueues, Map<Long, CylaVanAutoBidQueue> hitQueuesMap,
			ICylaVanAutoBidQueueNoteLogic autoBidNoteLogic, Long borrowId, Date time) {
		for (CylaVanAutoBidQueue q : allHandledQueues) {
			// Matching is by queue id. Every handled queue that did not hit gets a BID_FAIL note
			// with its hit-amount note, and no queue change.
			if (hitQueuesMap.containsKey(q.getCylaVanAutoBidQueueId())==false) {
				CylaVanAutoBidQueueWrapper wrapper = (CylaVanAutoBidQueueWrapper)q.getEntityWrapper();
				autoBidNoteLogic.addNoteNoTran(q.getUserId(), AutoBidQueueNoteType.BID_FAIL, wrapper.getHitAmountNote(), borrowId, time);
			}
		}
	}

	private CylaVanBid doAutoBidding(CylaVanBorrow target, CylaVanUser bidder, BigDecimal bidAmount, CylaVanBorrowBiddingInfo biddingInfo, ICylaVanBorrowStateLogic stateLogic, Date time) {
		// These keys carry the bidder, amount, bidding info and automatic-bid flag to the BID
		// handling. The created bid is read back from the same map under bid, and a missing key
		// yields null.
		Map<String, Object> args = new HashMap<>();
		args.put("currentUser", bidder);
		args.put("bidAmount", bidAmount);
		args.put("borrowBiddingInfo", biddingInfo);
		args.put("hasAutoBid", true);
		stateLogic.handleNoTran(target, BorrowAction.BID, args, time);
		return (CylaVanBid)args.get("bid");
	}

}
