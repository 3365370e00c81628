/*
 * Decides whether an auto-bid takes part in a borrow and for how much. hit gathers seven amounts
 * in a fixed order through getAmountData and then uses one of three rules. When the amount-limit
 * flag is off it uses the entity's fixed amount; when must-all-balance is set it uses the whole
 * available balance; otherwise it uses the balance cut down to the smallest applicable ceiling.
 * Every rule ends in makeResult, which records the amount and the new remaining amount only on
 * success and writes the reason in every case.
 */
package cylavan.core.borrowing.bid.auto.hit;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.List;
import java.util.Map;

import luna.util.ArrayUtil;
import luna.util.MiscUtil;
import luna.util.WebEnv;

import cylavan.core.borrowing.bid.auto.CylaVanAutoBid;
import cylavan.core.borrowing.bid.auto.CylaVanAutoBidWrapper;
import cylavan.core.borrowing.borrow.CylaVanBorrow;
import cylavan.core.fund.account.all.ICylaVanAccountAllLogic;

import org.springframework.stereotype.Service;

/**
 * 检验自动投标新债金额
 */
@Service
public class AutoBidHitAmount extends AutoBidHitBase {

	@Override
	protected boolean hit(CylaVanAutoBid autoBid, CylaVanAutoBidWrapper autoBidWrapper, CylaVanBorrow borrow, Map<String, Object> data, Date time, BigDecimal amountLeftBefore) {
		// Cleared on every call so a flag from an earlier borrow does not carry over. Only the
		// balance rule sets it, and only when it cuts the bid to the borrow's remaining amount.
		AutoBidHitUtil.setLastBidPartialSuccess(data, false);
		// Indexes 0 to 6 are: borrow min bid, borrow max bid, auto-bid min, auto-bid max, per-user
		// cap, remaining amount, available balance. The handlers depend on this order.
		List<BigDecimal> amountData = getAmountData(autoBid, borrow, amountLeftBefore, autoBid.getUserId());
		if (!autoBidWrapper.isHasAmountLimit()) {
			// When the amount-limit flag is off, the fixed amount on the entity is used whatever
			// the must-all-balance flag says.
			return handleWhenSpecifyAmount(autoBid, amountData, data);
		}
		if (autoBidWrapper.isMustAllBalance()) {
			return handleWhenMustAllBalance(autoBid, amountData, data);
		} else {
			return handleWhenByBalanceNotMustAllBalance(autoBid, amountData, data);
		}
	}

	//#region block

	private boolean makeResult(BigDecimal autoAmount, String reason, BigDecimal amountLeftBefore, Map<String, Object> data) {
		// On a miss the reason is still written, but amount and remaining amount keep whatever is
		// already in data.
		AutoBidHitUtil.setReason(data, reason);
		if (autoAmount != null) {
			// For example, 5000.00 remaining and a 1200.00 bid leave 3800.00 for later auto-bids
			// on the same borrow.
			BigDecimal amountLeft = amountLeftBefore.subtract(autoAmount);
			AutoBidHitUtil.setAutoAmount(data, autoAmount);
			AutoBidHitUtil.setAmountLeft(data, amountLeft);
			return true;
		}
		return false;
	}

	/**
	 * 当勾选强制余额全投时
	 * @param autoBid
	 * @param amountData
	 * @param data
	 * @return
	 */
	private boolean handleWhenMustAllBalance(CylaVanAutoBid autoBid, List<BigDecimal> amountData, Map<String, Object> data) {
		BigDecimal minBidAmount  = amountData.get(0);
		BigDecimal maxBidAmount  = amountData.get(1);
		BigDecimal minAmount     = amountData.get(2);
		BigDecimal maxAmount     = amountData.get(3);
		BigDecimal maxAmountUser = amountData.get(4);
		BigDecimal amountLeftBefore   = amountData.get(5);// 剩余的自动投标金额
		BigDecimal availableAmount = amountData.get(6);// 账户可用余额

		BigDecimal autoAmount = null;
		String reason = null;

		// All or nothing: the whole balance must pass every bound, and it is never reduced to fit.
		// The first bound that fails supplies the reason. For example, a balance of 800 against a
		// borrow minimum of 1000 fails here with no bid.
		if (availableAmount.compareTo(minBidAmount) < 0) {
			reason = String.format("借款最小投标金额：%1$s元，目前强制余额全投：%2$s元", MiscUtil.getBigDecimalMoney(minBidAmount), MiscUtil.getBigDecimalMoney(availableAmount));
		} else if (availableAmount.compareTo(maxBidAmount) > 0) {
			reason = String.format("借款最大投标金额：%1$s元，目前强制余额全投：%2$s元", MiscUtil.getBigDecimalMoney(maxBidAmount), MiscUtil.getBigDecimalMoney(availableAmount));
		} else if (availableAmount.compareTo(minAmount) < 0) {
			reason = String.format("自动投标金额下限：%1$s元，目前强制余额全投：%2$s元", MiscUtil.getBigDecimalMoney(minAmount), MiscUtil.getBigDecimalMoney(availableAmount));
		} else if (availableAmount.compareTo(maxAmount) > 0) {
			reason = String.format("自动投标金额上限：%1$s元，目前强制余额全投：%2$s元", MiscUtil.getBigDecimalMoney(maxAmount), MiscUtil.getBigDecimalMoney(availableAmount));
		} else if (availableAmount.compareTo(maxAmountUser) > 0) {
			reason = String.format("单个用户最大自动投标金额：%1$s元，目前强制余额全投：%2$s元", MiscUtil.getBigDecimalMoney(maxAmountUser), MiscUtil.getBigDecimalMoney(availableAmount));
		} else if (availableAmount.compareTo(amountLeftBefore) > 0) {
			reason = String.format("借款剩余自动投标金额：%1$s元，目前强制余额全投：%2$s元", MiscUtil.getBigDecimalMoney(amountLeftBefore), MiscUtil.getBigDecimalMoney(availableAmount));
		} else {
			reason = String.format("强制余额全投：%1$s元", MiscUtil.getBigDecimalMoney(availableAmount));
			autoAmount = availableAmount;
		}
		return makeResult(autoAmount, reason, amountLeftBefore, data);
	}

	/**
	 * 当不勾强制余额全投并且不设置指定金额时
	 * @param autoBid
	 * @param amountData
	 * @param data
	 * @return
	 */
	private boolean handleWhenByBalanceNotMustAllBalance(CylaVanAutoBid autoBid, List<BigDecimal> amountData, Map<String, Object> data) {
		BigDecimal minBidAmount        = amountData.get(0);// 最小投标金额
		BigDecimal maxBidAmount        = amountData.get(1);// 最大投标金额
		BigDecimal minAmount           = amountData.get(2);// 自动投标最小金额
		BigDecimal maxAmount           = amountData.get(3);// 自动投标最大金额
		BigDecimal maxAmountUser       = amountData.get(4);// 单个用户最大自动投标金额
		BigDecimal amountLeftBefore         = amountData.get(5);// 剩余自动投标金额
		BigDecimal availableAmount     = amountData.get(6);// 可用余额
		BigDecimal autoAmount = null;
		String reason = null;

		// Below the auto-bid minimum the bid misses at once, and the reason quotes the auto-bid
		// range.
		if (availableAmount.compareTo(minAmount) < 0) {
			reason = String.format("投标金额限制：%1$s元至%2$s元，目前可用余额：%3$s元",
					MiscUtil.getBigDecimalMoney(minAmount), MiscUtil.getBigDecimalMoney(maxAmount), MiscUtil.getBigDecimalMoney(availableAmount));
		} else if (availableAmount.compareTo(minBidAmount) >= 0) {
			// Reached only when the balance is at least both minAmount and minBidAmount. The bid
			// is then capped by the lowest of the four ceilings.
			List<BigDecimal> allMaxAmounts = ArrayUtil.toList(maxBidAmount, maxAmount, maxAmountUser, amountLeftBefore);
			// This is the starting value for the minimum search, so it also becomes the cap if
			// every ceiling is above it.
			BigDecimal theMinInMaxAmount = new BigDecimal("10000000000.00"); // 100亿
			for (BigDecimal am : allMaxAmounts) {
				if (am.compareTo(theMinInMaxAmount) < 0) {
					theMinInMaxAmount = am;
				}
			}
			// For example, with a balance of 3000, a borrow max of 5000, an auto max of 2000, a
			// user cap of 4000 and 6000 remaining, the lowest ceiling is 2000, so the bid is cut
			// to 2000 with the auto-bid upper-limit reason.
			if (availableAmount.compareTo(theMinInMaxAmount) <= 0) {
				autoAmount = availableAmount;
				reason = String.format("按余额投标：%1$s元", MiscUtil.getBigDecimalMoney(availableAmount));
			} else {
				autoAmount = theMinInMaxAmount;
				// When several ceilings equal the minimum, the first match in this order (user
				// cap, remaining, borrow max, auto max) picks the reason. So the partial-success
				// flag is set only when the user cap is not the same value.
				if (theMinInMaxAmount.compareTo(maxAmountUser) == 0) {
					reason = String.format("调整为单个用户最大自动投标金额：%1$s元", MiscUtil.getBigDecimalMoney(maxAmountUser));
				} else if (theMinInMaxAmount.compareTo(amountLeftBefore) == 0) {
					reason = String.format("调整为借款剩余自动投标金额：%1$s元", MiscUtil.getBigDecimalMoney(amountLeftBefore));
					AutoBidHitUtil.setLastBidPartialSuccess(data, true);
				} else if (theMinInMaxAmount.compareTo(maxBidAmount) == 0) {
					reason = String.format("调整为借款最大投标金额：%1$s元", MiscUtil.getBigDecimalMoney(maxBidAmount));
				} else if (theMinInMaxAmount.compareTo(maxAmount) == 0) {
					reason = String.format("调整为自动投标金额上限：%1$s元", MiscUtil.getBigDecimalMoney(maxAmount));
				}
			}
		} else {
			// Balance is at least minAmount but below the borrow's minimum bid.
			reason = String.format("借款最小投标金额：%1$s元，目前可用余额：%2$s元", MiscUtil.getBigDecimalMoney(minBidAmount), MiscUtil.getBigDecimalMoney(availableAmount));
		}
		return makeResult(autoAmount, reason, amountLeftBefore, data);
	}

	/**
	 * 当设置指定自动投标金额时
	 * @param autoBid
	 * @param amountData
	 * @param data
	 * @return
	 */
	private boolean handleWhenSpecifyAmount(CylaVanAutoBid autoBid, List<BigDecimal> amountData, Map<String, Object> data) {
		BigDecimal minBidAmount = amountData.get(0);
		BigDecimal maxBidAmount = amountData.get(1);
		BigDecimal maxAmountUser = amountData.get(4);
		BigDecimal amountLeftBefore = amountData.get(5);
		BigDecimal availableAmount = amountData.get(6);
		BigDecimal autoAmount = null;
		String reason = null;
		// The fixed amount is never adjusted. It must fit the balance, the borrow's min and max
		// bid, the remaining amount and the per-user cap, checked in that order, and the first
		// bound that fails gives the reason.
		if (autoBid.getAmount().compareTo(availableAmount) > 0) {
			reason = String.format("指定投标金额：%1$s元，目前可用余额：%2$s元", MiscUtil.getBigDecimalMoney(autoBid.getAmount()), MiscUtil.getBigDecimalMoney(availableAmount));
		} else if (autoBid.getAmount().compareTo(minBidAmount) < 0) {
			reason = String.format("指定投标金额：%1$s元，借款最小投标金额：%2$s元", MiscUtil.getBigDecimalMoney(autoBid.getAmount()), MiscUtil.getBigDecimalMoney(minBidAmount));
		} else if (autoBid.getAmount().compareTo(maxBidAmount) > 0) {
			reason = String.format("指定投标金额：%1$s元，借款最大投标金额：%2$s元", MiscUtil.getBigDecimalMoney(autoBid.getAmount()), MiscUtil.getBigDecimalMoney(maxBidAmount));
		} else if (autoBid.getAmount().compareTo(amountLeftBefore) > 0) {
			reason = String.format("指定投标金额：%1$s元，借款剩余自动投标金额：%2$s元", MiscUtil.getBigDecimalMoney(autoBid.getAmount()), MiscUtil.getBigDecimalMoney(amountLeftBefore));
		} else if (autoBid.getAmount().compareTo(maxAmountUser) > 0) {
			reason = String.format("指定投标金额：%1$s元，单个用户自动投标最大金额：%2$s元", MiscUtil.getBigDecimalMoney(autoBid.getAmount()), MiscUtil.getBigDecimalMoney(maxAmountUser));
		} else {
			autoAmount = autoBid.getAmount();
			reason = String.format("指定投标金额：%1$s元", MiscUtil.getBigDecimalMoney(autoBid.getAmount()));
		}
		return makeResult(autoAmount, reason, amountLeftBefore, data);
	}	

	//#endregion

	//#region other

	private List<BigDecimal> getAmountData(CylaVanAutoBid autoBid, CylaVanBorrow borrow, BigDecimal amountLeftBefore, Long userId) {
		// The per-user cap is the borrow amount times a configured fraction held at scale 4. For
		// example, 100000.00 times 0.2000 gives 20000.00, rounded HALF_UP to cents.
		BigDecimal maxAmountUserPercent = WebEnv.SINGLETON.getConfig("max_auto_bid_percent_user", BigDecimal.class).setScale(4, RoundingMode.HALF_UP);
		BigDecimal maxAmountUser = borrow.getAmount().multiply(maxAmountUserPercent).setScale(2, RoundingMode.HALF_UP);
		ICylaVanAccountAllLogic accountAllLogic = getService(ICylaVanAccountAllLogic.class);
		BigDecimal availableAmount = accountAllLogic.getUserAvailableAmountExculdeExperience(userId);
		// The order of this list defines the indexes the three handlers read.
		return ArrayUtil.toList(borrow.getMinBidAmount(), borrow.getMaxBidAmount(), autoBid
				.getMinAmount(), autoBid.getMaxAmount(), maxAmountUser, amountLeftBefore, availableAmount);
	}
	
	//#endregion
}
