/*
 * Handles a user's bid request on one borrow. Each public entry point first runs bidNoRedirest and
 * then redirects somewhere different. bidNoRedirest serializes bids per borrow through a lock
 * object taken from a static map. Inside that lock it retries doBid while the failure is a
 * concurrent-update conflict. doBid reloads the bidding record in a fresh session, runs the bid
 * checks, applies the BID state transition, and asks for an asynchronous success check once
 * bidding is complete.
 */
package cylavan.core.borrowing.bid;

import java.math.BigDecimal;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import luna.data.exception.LunaDbException;
import luna.data.hibernate.HibernateUtil;

import cylavan.core.borrowing.borrow.BorrowAction;
import cylavan.core.borrowing.borrow.ICylaVanBorrowLogic;
import cylavan.core.borrowing.borrow.CylaVanBorrow;
import cylavan.core.borrowing.borrow.CylaVanBorrowWrapper;
import cylavan.core.borrowing.borrow.bidding.ICylaVanBorrowBiddingInfoLogic;
import cylavan.core.borrowing.borrow.bidding.CylaVanBorrowBiddingInfo;
import cylavan.core.borrowing.borrow.bidding.CylaVanBorrowBiddingInfoWrapper;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.StaleObjectStateException;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Scope("prototype")
@Controller("cylaVanBidBean")
public class CylaVanBidBean extends CylaVanBidBeanBase {

	/**
	 * Every message from this bean goes to the logger named "bidding".
	 */
	private static Log _logger = LogFactory.getLog("bidding");

	public static final String NOTIFY_BID_ERROR = "bidError";
	/**
	 * The map is static, so all prototype instances in this JVM share one lock object per borrow
	 * id.
	 */
	private static Map<Long, Object> _borrowLocks = new ConcurrentHashMap<Long, Object>(); 
	
	public String bid4Wap()
	{
		// The WAP variant skips the borrow lookup and uses the inherited redirect().
		bidNoRedirest();
		return redirect();
	}
	
	public String bid()
	{
		// After bidding, brid is read again and the user is sent to the borrow's static page.
		// bidRedirectDynamic differs only in using the dynamic URL.
		bidNoRedirest();
		Long borrowId = getParamLong("brid");
		ICylaVanBorrowLogic borrowLogic = this.getLogicService(ICylaVanBorrowLogic.class);
		CylaVanBorrow borrow = (CylaVanBorrow) borrowLogic.getValueFromCache(borrowId);
		CylaVanBorrowWrapper borrowWrapper = (CylaVanBorrowWrapper) borrow.getEntityWrapper();
		return this.getRequestEnv().redirect(borrowWrapper.getStaticUrlEntity());
	}
	
	public String bidRedirectDynamic()
	{
		bidNoRedirest();
		Long borrowId = getParamLong("brid");
		ICylaVanBorrowLogic borrowLogic = this.getLogicService(ICylaVanBorrowLogic.class);
		CylaVanBorrow borrow = (CylaVanBorrow) borrowLogic.getValueFromCache(borrowId);
		CylaVanBorrowWrapper borrowWrapper = (CylaVanBorrowWrapper) borrow.getEntityWrapper();
		return this.getRequestEnv().redirect(borrowWrapper.getDynamicUrlEntity());
	}
	
	private void bidNoRedirest(){
		
		if (_logger.isDebugEnabled()) {
			_logger.debug(new StringBuilder("用户").append(getLoginUser().getId())
					.append("准备投标...").toString());
		}

		Long borrowId = getParamLong("brid");
		
		// Bids on different borrows run in parallel, while bids on the same borrow wait here.
		// Conflicts with updates made outside this lock still surface as stale-state exceptions,
		// and those are retried.
		Object borrowLock = getBorrowLock(borrowId);
		
		synchronized (borrowLock) {

			// timeBefore is set and read only under the same debug check, so it is never read as
			// null.
			Long timeBefore = null;

			if (_logger.isDebugEnabled()) {
				timeBefore = Long.valueOf(System.currentTimeMillis());
				_logger.debug(new StringBuilder("用户").append(getLoginUser().getId())
						.append("投标...").toString());
			}

			// Up to 50 attempts. doBid returns false only on StaleObjectStateException or
			// a LunaDbException caused by one. If every attempt fails, no notify is set.
			for (int i = 0; i < 50; i++) {
				if (doBid(borrowId)) {
					break;
				}
			}

			if (_logger.isDebugEnabled()) {
				Long timeOffset = Long.valueOf(System.currentTimeMillis()
						- timeBefore.longValue());
				_logger.debug(new StringBuilder("用户").append(getLoginUser().getId())
						.append("投标结束：").append(timeOffset).toString());
			}

		}
	}

	private boolean doBid(Long borrowId) {
		
		try {

			// The session is closed before each attempt, so a retry does not start in the session
			// left over from the failed attempt.
			HibernateUtil.closeSession();

			CylaVanBorrowBiddingInfo biddingInfo = getBorrowBiddingInfo(borrowId);
			BigDecimal bidAmount = getParamBigDecimal("bidAmount");

			// A failed check returns true, which ends the retry loop with no state change and no
			// "bidOK".
			if (!doBiddingCheck(borrowId, biddingInfo, bidAmount)) {

				return true;
			}

			Map<String, Object> args = getArgs4StateHandle("");
			args.put("bidAmount", bidAmount);
			args.put("borrowBiddingInfo", biddingInfo);

			// The bid amount and the freshly loaded bidding record reach the BID transition
			// through this args map.
			this.handleBorrowStateTransform(borrowId, BorrowAction.BID,
					args);

			// This runs only after the transition has succeeded, and it reloads the bidding record
			// to see the new totals.
			checkBorrowSuceess(borrowId);

			setNotify("bidOK");

			return true;

		} catch (StaleObjectStateException e) {
			_logger.debug(new StringBuilder("投标并发错误，重新尝试，borrowId")
					.append(borrowId).append(", user=")
					.append(getLoginUser().getName()).toString());
			return false;
		} catch (LunaDbException e) {

			// Only stale-state causes are retried; other database errors are logged and reported.
			if ((e.getCause() instanceof StaleObjectStateException)) {
				_logger.debug(new StringBuilder("投标并发错误，重新尝试，borrowId")
						.append(borrowId).append(", user=")
						.append(getLoginUser().getName()).toString());
				return false;
			}
			_logger.error(new StringBuilder("投标时发生非并发错误，borrowId")
					.append(borrowId).append(", user=")
					.append(getLoginUser().getName()).toString(), e);
			// This literal equals NOTIFY_BID_ERROR.
			setNotify("bidError");
		} catch (Exception e) {
			_logger.error(new StringBuilder("投标时发生非并发错误，borrowId")
					.append(borrowId).append(", user=")
					.append(getLoginUser().getName()).toString(), e);
			setNotify("bidError");
		}
		
		// Both error branches reach this line, so errors that are not stale-state conflicts stop
		// the loop after one attempt.
		return true;

	}

	private void checkBorrowSuceess(Long borrowId) {

		CylaVanBorrowBiddingInfo biddingInfo = this
				.getBorrowBiddingInfo(borrowId);

		CylaVanBorrowBiddingInfoWrapper wrapper = (CylaVanBorrowBiddingInfoWrapper) biddingInfo
				.getEntityWrapper();

		// The success check is started only when the reloaded record reports that bidding is
		// complete. It is started asynchronously and passed the current time.
		if (wrapper.isBiddingCompleted()) {

			ICylaVanBorrowBiddingInfoLogic biddingInfoLogic = this
					.getLogicService(ICylaVanBorrowBiddingInfoLogic.class);

			biddingInfoLogic.checkBorrowSuccessAsync(getCurrentTime());

		}

	}

	private boolean doBiddingCheck(Long borrowId,
			CylaVanBorrowBiddingInfo biddingInfo, BigDecimal bidAmount) {

		// The checks short-circuit in the order written. For example, if checkBorrow fails, the
		// password, bidder and amount checks never run.
		if (checkBorrow(biddingInfo) && checkBidPassword(borrowId)
				&& checkBidder(borrowId)
				&& checkBidAmount(bidAmount, biddingInfo)
				&& checkMinBidAmount(bidAmount, borrowId, biddingInfo)
				&& checkMaxBidAmount(bidAmount, borrowId)
				&& checkBidderAvailableAmount(bidAmount)) {

			return true;
		}
		return false;

	}
	
	private static Object getBorrowLock(Long borrowId) {
		// atomic, so concurrent first bids on one borrow share the same lock
		_borrowLocks.putIfAbsent(borrowId, new Object());
		// get returns whichever object was stored first, not necessarily the one just created, so
		// all callers share one lock.
		return _borrowLocks.get(borrowId);
	}
	
}
