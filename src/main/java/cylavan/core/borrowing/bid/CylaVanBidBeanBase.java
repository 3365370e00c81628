/*
 * Backs a bidding page for the borrow named by the "brid" request parameter: it validates an
 * amount the logged-in user wants to bid and computes the minimum and maximum amounts that user
 * may enter. The borrow, the user's own bid, the bidded total and the available amount are each
 * loaded once and kept in fields, so the check methods and getters share them. Each check returns
 * false after setting exactly one notify key and is left for subclasses to call in their own
 * order. Cached values are not keyed by borrow id, so one bean instance serves a single borrow.
 */
package cylavan.core.borrowing.bid;

import java.math.BigDecimal;
import java.util.List;

import luna.core.bizz.basicdata.user.userdetail.ILunaUserDetailLogic;
import luna.core.bizz.basicdata.user.userdetail.LunaUserDetail;
import luna.data.condition.page.LunaPage;
import luna.util.ArrayUtil;

import cylavan.core.borrowing.borrow.BorrowType;
import cylavan.core.borrowing.borrow.ICylaVanBorrowLogic;
import cylavan.core.borrowing.borrow.CylaVanBorrow;
import cylavan.core.borrowing.borrow.CylaVanBorrowStateHandleBaseBean;
import cylavan.core.borrowing.borrow.CylaVanBorrowWrapper;
import cylavan.core.borrowing.borrow.bidding.ICylaVanBorrowBiddingInfoLogic;
import cylavan.core.borrowing.borrow.bidding.CylaVanBorrowBiddingInfo;
import cylavan.core.borrowing.borrow.bidding.CylaVanBorrowBiddingInfoCondition;
import cylavan.core.borrowing.borrow.bidding.CylaVanBorrowBiddingInfoWrapper;
import cylavan.core.borrowing.borrow.life.ICylaVanBorrowLifeLogic;
import cylavan.core.borrowing.plan.repayment.ICylaVanRepaymentPlanLogic;
import cylavan.core.fund.account.all.ICylaVanAccountAllLogic;
import cylavan.core.fund.account.experience.ICylaVanAccountExperienceLogic;
import cylavan.core.fund.account.experience.CylaVanAccountExperience;
import cylavan.core.user.CylaVanUser;
import cylavan.core.user.CylaVanUserWrapper;

public abstract class CylaVanBidBeanBase
		extends
		CylaVanBorrowStateHandleBaseBean<CylaVanBid, ICylaVanBidLogic, CylaVanBidCondition> {

	public final static String PARAM_BID_ADMOUNT = "bidAmount";

	/**
	 * Notify keys passed to setNotify when a check fails, or NOTIFY_BID_OK for success; each key
	 * is read by the page layer.
	 */
	public final static String NOTIFY_LESS_THAN_MIN_BID_AMOUNT = "lessThanMinBidAmount";
	public final static String NOTIFY_LARGER_THAN_MAX_BID_AMOUNT = "largerThanMaxBidAmount";
	public final static String NOTIFY_LARGER_THAN_AVAILABLE_AMOUNT = "largerThanAvailableAmount";
	public final static String NOTIFY_BORROW_NOT_BIDDING = "borrowNotBidding";
	public final static String NOTIFY_BID_OK = "bidOK";
	public final static String NOTIFY_CANNOT_BID_ITSELF = "cannotBidItself";
	public final static String NOTIFY_BID_AMOUNT_LESS_THAN_ZERO = "bidAmountLessThanZero";
	public final static String NOTIFY_BID_AMOUNT_LARGER_THAN_AMOUNT_LEFT = "bidAmountLargerThanAmountLeft";
	public final static String NOTIFY_BAD_BID_PASSWORD = "badBidPassword";
	public final static String NOTIFY_MUST_BID_ALL_EXPERIENCE_AMOUNT = "mustBidAllExperienceAmount";

	/**
	 * Borrow enriched with borrower detail, lifes and, for successful borrows, repayment plans;
	 * getBorrow4Bidding holds the same instance.
	 */
	private CylaVanBorrow _biddingBorrowFromCache;
	private CylaVanBid _cylaVanBid;
	private CylaVanBorrow _borrow4Bidding;
	private BigDecimal _biddedAmount;
	private BigDecimal _canBidMaxAmount;
	private BigDecimal _canBidMinAmount;
	private BigDecimal _availableAmount;
	private LunaPage<CylaVanBid> _userBids;

	@Override
	public Class<CylaVanBid> getEntityClass() {
		return CylaVanBid.class;
	}

	@Override
	public Class<ICylaVanBidLogic> getLogicServiceClass() {
		return ICylaVanBidLogic.class;
	}

	/**
	 * Because the cached borrow is the same object, the bidding info attached here also becomes
	 * visible to every later reader of the cache.
	 */
	public CylaVanBorrow getBorrow4Bidding() {
		if (_borrow4Bidding == null) {
			Long borrowId = getRequestEnv().getParamLong("brid");
			_borrow4Bidding = getBiddingBorrowFromCache(borrowId);
			if (_borrow4Bidding != null) {
				CylaVanBorrowWrapper borrowWrapper = _borrow4Bidding
						.getEntityWrapper();
				borrowWrapper.setBorrowBiddingInfo(getBorrowBiddingInfo(borrowId));
			}
		}
		return _borrow4Bidding;
	}

	/**
	 * Only the first borrowId is used once a bid is found; a null result is not cached, so a user
	 * with no bid is queried again on every call.
	 */
	private CylaVanBid getCylaVanBid(Long borrowId) {
		if (_cylaVanBid == null) {
			CylaVanBidCondition cd = new CylaVanBidCondition();
			cd.eqUserId(getLoginUser().getId());
			cd.eqBorrowId(borrowId);
			_cylaVanBid = getEntity(cd);
		}
		return _cylaVanBid;
	}

	/**
	 * A missing borrow leaves the field null and is looked up again on the next call; callers
	 * below dereference the result directly, so the borrow must exist.
	 */
	private CylaVanBorrow getBiddingBorrowFromCache(Long borrowId) {
		if (_biddingBorrowFromCache == null) {
			ICylaVanBorrowLogic borrowLogic = getLogicService(ICylaVanBorrowLogic.class);
			_biddingBorrowFromCache = borrowLogic.getValueFromCache(borrowId);
			if (_biddingBorrowFromCache != null) {
				CylaVanBorrowWrapper borrowWrapper = _biddingBorrowFromCache.getEntityWrapper();
				CylaVanUser borrower = (CylaVanUser) borrowWrapper.getUser();
				CylaVanUserWrapper userWrapper = borrower.getEntityWrapper();
				// A borrower without a stored detail gets one created or a temporary one attached,
				// so later code can read it without a null test.
				if(userWrapper.getUserDetail() == null){
					ILunaUserDetailLogic userDetailLogic = getLogicService(ILunaUserDetailLogic.class);
					LunaUserDetail userDetail = userDetailLogic.getUserDetailWithCreateTempIfNull(borrower.getId(), getCurrentTime());
					userWrapper.setUserDetail(userDetail);
				}
				ICylaVanBorrowLifeLogic borrowLifeLogic = getLogicService(ICylaVanBorrowLifeLogic.class);
				borrowWrapper.setBorrowLifes(borrowLifeLogic.getValueFromCache(borrowId));
				// Repayment plans are only filled for borrows whose wrapper reports success.
				if (borrowWrapper.isSuccess()) {
					ICylaVanRepaymentPlanLogic repaymentPlanLogic = getLogicService(ICylaVanRepaymentPlanLogic.class);
					repaymentPlanLogic.fillRepayPlans(ArrayUtil.toList(_biddingBorrowFromCache));
				}
			}
		}
		return _biddingBorrowFromCache;
	}

	protected CylaVanBorrowBiddingInfo getBorrowBiddingInfo(Long borrowId) {
		ICylaVanBorrowBiddingInfoLogic biddingInfoLogic = getLogicService(ICylaVanBorrowBiddingInfoLogic.class);
		CylaVanBorrowBiddingInfoCondition cd = new CylaVanBorrowBiddingInfoCondition();
		cd.eqBorrowId(borrowId);
		return biddingInfoLogic.getEntity(cd);
	}

	/**
	 * Borrows without a password always pass; otherwise a missing bidPassword parameter fails,
	 * because the stored password is compared against null.
	 */
	protected boolean checkBidPassword(Long borrowId) {
		CylaVanBorrow borrow = getBiddingBorrowFromCache(borrowId);
		CylaVanBorrowWrapper wrapper = borrow.getEntityWrapper();
		String password = getParam("bidPassword");
		if (wrapper.isHasPassword() && !borrow.getPassword().equals(password)) {
			setNotify(NOTIFY_BAD_BID_PASSWORD);
			return false;
		}
		return true;
	}

	protected boolean checkBidder(Long borrowId) {
		CylaVanBorrow borrow = getBiddingBorrowFromCache(borrowId);
		if (borrow.getUserId().equals(getLoginUser().getId())) {
			setNotify(NOTIFY_CANNOT_BID_ITSELF);
			return false;
		}
		return true;
	}

	/**
	 * Counts the user's single stored bid, not the sum from getBiddedAmount: with an existing bid
	 * of 300, a new bid of 800 and a max of 1000, the total 1100 fails.
	 */
	protected boolean checkMaxBidAmount(BigDecimal bidAmount, Long borrowId) {
		BigDecimal totalBidAmount = bidAmount;
		CylaVanBid bid = getCylaVanBid(borrowId);
		if (bid != null) {
			totalBidAmount = totalBidAmount.add(bid.getAmount());
		}
		CylaVanBorrow borrow = getBiddingBorrowFromCache(borrowId);
		if (totalBidAmount.compareTo(borrow.getMaxBidAmount()) > 0) {
			setNotify(NOTIFY_LARGER_THAN_MAX_BID_AMOUNT);
			return false;
		}
		return true;
	}

	protected boolean checkBidAmount(BigDecimal bidAmount,
			CylaVanBorrowBiddingInfo biddingInfo) {
		// Zero is rejected too, not only negative amounts.
		if (bidAmount.compareTo(BigDecimal.ZERO) <= 0) {
			setNotify(NOTIFY_BID_AMOUNT_LESS_THAN_ZERO);
			return false;
		}
		CylaVanBorrowBiddingInfoWrapper wrapper = biddingInfo
				.getEntityWrapper();
		// An amount equal to the amount left passes; with 500 left, 500 is accepted and 600 fails.
		if (bidAmount.compareTo(wrapper.getAmountLeft()) > 0) {
			setNotify(NOTIFY_BID_AMOUNT_LARGER_THAN_AMOUNT_LEFT);
			return false;
		}
		return true;
	}

	/**
	 * 当标剩余的金额小于最低出价金额时，可以例外
	 */
	protected boolean checkMinBidAmount(BigDecimal bidAmount, Long borrowId,
			CylaVanBorrowBiddingInfo biddingInfo) {
		CylaVanBorrow borrow = getBiddingBorrowFromCache(borrowId);
		CylaVanBorrowBiddingInfoWrapper wrapper = biddingInfo
				.getEntityWrapper();
		// With 50 left and a minimum of 100, a bid of 20 passes here without any further checks.
		if (wrapper.getAmountLeft().compareTo(borrow.getMinBidAmount()) < 0) {
			return true;
		}
		// A user who already holds a bid on this borrow is not held to the minimum again.
		CylaVanBid bid = getCylaVanBid(borrowId);
		if (bid != null) {
			return true;
		}
		if (bidAmount.compareTo(borrow.getMinBidAmount()) < 0) {
			setNotify(NOTIFY_LESS_THAN_MIN_BID_AMOUNT);
			return false;
		}
		return true;
	}

	/**
	 * Reads the borrow id from the request itself rather than taking it as an argument like the
	 * other checks.
	 */
	protected boolean checkBidderAvailableAmount(BigDecimal bidAmount) {
		Long borrowId = getRequestEnv().getParamLong("brid");
		CylaVanBorrow borrow = getBiddingBorrowFromCache(borrowId);
		BigDecimal availableAmount = getAvailableAmount(borrow);
		if (bidAmount.compareTo(availableAmount) > 0) {
			setNotify(NOTIFY_LARGER_THAN_AVAILABLE_AMOUNT);
			return false;
		}
		return checkMustBidAllWhenTiBorrow(bidAmount, availableAmount, borrow);
	}

	private boolean checkMustBidAllWhenTiBorrow(BigDecimal bidAmount,
			BigDecimal availableAmount, CylaVanBorrow borrow) {
		// For TI borrows the bid must equal the whole experience balance: with 88 available, 50
		// fails and 88 passes.
		if (borrow.getBorrowType() == BorrowType.TI
				&& bidAmount.compareTo(availableAmount) != 0) {
			setNotify(NOTIFY_MUST_BID_ALL_EXPERIENCE_AMOUNT);
			return false;
		}
		return true;
	}

	/**
	 * The first borrow passed decides which account is read; later calls return the cached amount
	 * whatever borrow they pass.
	 */
	protected BigDecimal getAvailableAmount(CylaVanBorrow borrow) {
		if (_availableAmount == null) {
			if (borrow.getBorrowType() == BorrowType.TI) {
				ICylaVanAccountExperienceLogic accountExperienceLogic = getLogicService(ICylaVanAccountExperienceLogic.class);
				CylaVanAccountExperience experience = accountExperienceLogic
						.getAccountAmountDataIfTX(getLoginUser().getId());
				_availableAmount = experience.getAvailableAmount();
			} else {
				ICylaVanAccountAllLogic accountAllLogic = getLogicService(ICylaVanAccountAllLogic.class);
				_availableAmount = accountAllLogic
						.getUserAvailableAmountExculdeExperience(getLoginUser()
								.getId());
			}
		}
		return _availableAmount;
	}

	/**
	 * Both a missing bidding record and a completed bidding are reported as not bidding.
	 */
	protected boolean checkBorrow(CylaVanBorrowBiddingInfo biddingInfo) {
		if (biddingInfo != null) {
			CylaVanBorrowBiddingInfoWrapper wrapper = biddingInfo
					.getEntityWrapper();
			if (!wrapper.isBiddingCompleted()) {
				return true;
			}
		}
		setNotify(NOTIFY_BORROW_NOT_BIDDING);
		return false;
	}

	public BigDecimal getBiddedAmount() {
		if (_biddedAmount == null) {
			// Starts at 0.00 so a user with no bids gets a scale-2 zero.
			_biddedAmount = new BigDecimal("0.00");
			Long borrowId = getRequestEnv().getParamLong("brid");
			ICylaVanBidLogic bidLogic = getLogicService(ICylaVanBidLogic.class);
			List<CylaVanBid> bids = bidLogic.getBids(borrowId, getLoginUser()
					.getId());
			for (CylaVanBid bid : bids) {
				_biddedAmount = _biddedAmount.add(bid.getAmount());
			}
		}
		return _biddedAmount;
	}

	public BigDecimal getCanBidMinAmount() {
		/*
		 * （1）如投标人已投款金额大于0元，最小投标金额为0.01元。
		 * （2）如投标人已投款金额为0元，且可用金额不小于“最小投款金额配置”的值时，
		 *      最小投标金额为“最小投款金额配置”的值。
		 * （3）如投标人已投款金额为0元，且标的剩余金额小于“最小投款金额配置”的值时，
		 *      最小投标金额为0.01元。
		 */
		if (_canBidMinAmount == null) {
			// Stays 0.00 when there is no bidding info or the user has no positive available
			// amount.
			_canBidMinAmount = new BigDecimal("0.00");
			Long borrowId = getRequestEnv().getParamLong("brid");
			CylaVanBorrowBiddingInfo biddingInfo = getBorrowBiddingInfo(borrowId);
			if (biddingInfo != null) {
				CylaVanBorrow borrow = getBiddingBorrowFromCache(borrowId);
				BigDecimal availableAmount = getAvailableAmount(borrow);
				if (availableAmount.compareTo(BigDecimal.ZERO) > 0) {
					BigDecimal biddedAmount = getBiddedAmount();
					if (biddedAmount.compareTo(BigDecimal.ZERO) > 0) {
						_canBidMinAmount = new BigDecimal("0.01");
					} else {
						BigDecimal minBidAmount = borrow.getMinBidAmount();
						// If available is below the minimum, this branch leaves 0.00 unless the
						// next test lowers the floor: available 80, minimum 100, 500 left gives
						// 0.00.
						if(availableAmount.compareTo(minBidAmount) >= 0){
							_canBidMinAmount = minBidAmount;
						}
						CylaVanBorrowBiddingInfoWrapper wrapper = biddingInfo
								.getEntityWrapper();
						// Overrides the previous step: minimum 100, available 200, 50 left first
						// sets 100, then 0.01.
						if (wrapper.getAmountLeft().compareTo(minBidAmount) < 0) {
							_canBidMinAmount = new BigDecimal("0.01");
						}
					}
				}
			}
		}
		return _canBidMinAmount;
	}

	public BigDecimal getCanBidMaxAmount() {
		/*
		 * 最大投标金额：
		 * “最大投标金额”减去投标人已投款金额，
		 * 且不超过投标人可用金额和标的剩余金额。
		 */
		if (_canBidMaxAmount == null) {
			// Example: max 1000, bidded 300 gives 700; available 500 lowers it to 500; 400 left
			// lowers it to 400.
			_canBidMaxAmount = new BigDecimal("0.00");
			Long borrowId = getRequestEnv().getParamLong("brid");
			CylaVanBorrowBiddingInfo biddingInfo = getBorrowBiddingInfo(borrowId);
			if (biddingInfo != null) {
				CylaVanBorrow borrow = getBiddingBorrowFromCache(borrowId);
				BigDecimal availableAmount = getAvailableAmount(borrow);
				if (availableAmount.compareTo(BigDecimal.ZERO) > 0) {
					BigDecimal maxBidAmount = borrow.getMaxBidAmount();
					BigDecimal biddedAmount = getBiddedAmount();
					_canBidMaxAmount = maxBidAmount.subtract(biddedAmount);
					if (_canBidMaxAmount.compareTo(availableAmount) > 0) {
						_canBidMaxAmount = availableAmount;
					}
					CylaVanBorrowBiddingInfoWrapper wrapper = biddingInfo
							.getEntityWrapper();
					if (_canBidMaxAmount.compareTo(wrapper.getAmountLeft()) > 0) {
						_canBidMaxAmount = wrapper.getAmountLeft();
					}
				}
			}
		}
		return _canBidMaxAmount;
	}
	
	public LunaPage<CylaVanBid> getUserBids(){
		if(_userBids == null){
			// An unmatched or missing bidstate is expected to map to UNDEFINED, which applies no
			// state filter and lists the user's bids in every state, newest first.
			BidState bidState = BidState.UNDEFINED.getEnum(getRequestEnv().getParam("bidstate"));
			CylaVanBidCondition cd = super.getPagingCondition(new CylaVanBidCondition());
			cd.eqUserId(getLoginUser().getId());
			cd.orderByDescCreatedDate();
			if(bidState != BidState.UNDEFINED){
				cd.eqBidState(bidState);
			}
			// Borrows are attached to the page items after loading so the page can show each bid's
			// borrow.
			_userBids = getLogicService().getPageFromCache(cd);
			getLogicService().fillBorrows(_userBids.getItems());
		}
		return _userBids;
	}

}
