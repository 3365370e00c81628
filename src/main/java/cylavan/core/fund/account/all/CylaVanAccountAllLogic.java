/*
 * Aggregates a user's funds across the per-type account logics that AccountAmountLogicUtil
 * supplies, and moves money out of them. Reads add up available and frozen amounts over a list of
 * type logics, and isUserHadRecharged counts recharge tallies. Spending and freezing first split
 * the amount over account types with getMixOutputAmountData, following the user's amount order for
 * the tally type. They then change each type's account, write CylaVanAmountDetail rows keyed by
 * fkey and tally type, and reset the user's sum cache. The unfreeze methods find those detail rows
 * again by tally type and fkeys, so freezeAmountNoTran must have run with the same values before
 * them.
 */
package cylavan.core.fund.account.all;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import luna.core.exception.LunaLogicException;
import luna.core.logic.LogicAbstract;
import luna.data.EntityAbstract;
import luna.util.MiscUtil;
import luna.util.StrUtil;

import cylavan.core.fund.account.AccountAmountLogicUtil;
import cylavan.core.fund.account.AccountAmountType;
import cylavan.core.fund.account.ICylaVanAccountAmount;
import cylavan.core.fund.account.ICylaVanAccountAmountLogic;
import cylavan.core.fund.account.CylaVanAccountAmount;
import cylavan.core.fund.account.CylaVanAccountAmountWrapper;
import cylavan.core.fund.account.amount.ICylaVanAmountDetailLogic;
import cylavan.core.fund.account.amount.CylaVanAmountDetail;
import cylavan.core.fund.account.amount.CylaVanAmountDetailCondition;
import cylavan.core.fund.account.detail.ICylaVanAccountAmountDetailLogic;
import cylavan.core.fund.account.detail.CylaVanAccountAmountDetail;
import cylavan.core.fund.account.sum.ICylaVanAccountAmountSumLogic;
import cylavan.core.fund.tally.FundTallyType;
import cylavan.core.fund.tally.ICylaVanFundTallyLogic;
import cylavan.core.fund.tally.CylaVanFundTally;
import cylavan.core.fund.tally.CylaVanFundTallyCondition;
import cylavan.core.user.amountorder.ICylaVanUserAmountOrderLogic;

import org.springframework.stereotype.Service;

@Service("iCylaVanAccountAllLogic")
public class CylaVanAccountAllLogic extends LogicAbstract<EntityAbstract>
		implements ICylaVanAccountAllLogic {

	/**
	 * Sums over every account type logic, experience included.
	 */
	@Override
	public CylaVanAccountAmount calculateUserAmountAll(Long userId) {
		return calculateUserAllAmount(userId,
				AccountAmountLogicUtil.getAccountAmountLogicsList());
	}

	/**
	 * Same sum, but over the list that leaves out the experience type.
	 */
	@Override
	public CylaVanAccountAmount calculateUserAmountExcludeExperience(
			Long userId) {
		return calculateUserAllAmount(userId,
				AccountAmountLogicUtil.getAccountAmountLogicsExcludeExperienceList());
	}
	
	/**
	 * True when at least one offline or online recharge tally exists for the user; zero matches
	 * gives false.
	 */
	@Override
	public Boolean isUserHadRecharged(Long userId) {
		CylaVanFundTallyCondition cd = new CylaVanFundTallyCondition();
		cd.eqUserId(userId);
		cd.inTallyTypes(FundTallyType.RECHARGE_OFFLINE, FundTallyType.RECHARGE_ONLINE);
		ICylaVanFundTallyLogic fundTallyLogic = getService(ICylaVanFundTallyLogic.class);
		if(fundTallyLogic.getDataCount(cd) > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Adds each type's available and frozen amounts onto a fresh CylaVanAccountAmount, skipping
	 * types with no account data for the user. For example, types holding 100 available with 10
	 * frozen and 50 available with 0 frozen give 150 available and 10 frozen.
	 */
	private CylaVanAccountAmount calculateUserAllAmount(Long userId,
			List<ICylaVanAccountAmountLogic> accountAmountLogics) {
		CylaVanAccountAmount data = new CylaVanAccountAmount();
		for (ICylaVanAccountAmountLogic lg : accountAmountLogics) {
			ICylaVanAccountAmount accountAmount = lg.getAccountAmountData(userId);
			if (accountAmount != null) {
				data.setAvailableAmount(data.getAvailableAmount().add(
						accountAmount.getAvailableAmount()));
				data.setFrozenAmount(data.getFrozenAmount().add(
						accountAmount.getFrozenAmount()));
			}
		}
		return data;
	}

	/**
	 * The balance comes from the wrapper of the all-types aggregate, so it covers experience
	 * amounts too.
	 */
	@Override
	public BigDecimal getUserBalanceAmount(Long userId) {
		CylaVanAccountAmount data = calculateUserAmountAll(userId);
		CylaVanAccountAmountWrapper wrapper = (CylaVanAccountAmountWrapper) data.getEntityWrapper();
		return wrapper.getBalance();
	}

	@Override
	public BigDecimal getUserAvailableAmount(Long userId) {
		CylaVanAccountAmount data = calculateUserAmountAll(userId);
		return data.getAvailableAmount();
	}

	/**
	 * Gives the same value as calculateUserAmountExcludeExperience(userId).getAvailableAmount().
	 */
	@Override
	public BigDecimal getUserAvailableAmountExculdeExperience(Long userId) {
		CylaVanAccountAmount data = calculateUserAllAmount(userId,
			AccountAmountLogicUtil.getAccountAmountLogicsExcludeExperienceList());
		return data.getAvailableAmount();
	}

	@Override
	public BigDecimal getUserFrozenAmount(Long userId) {
		CylaVanAccountAmount data = calculateUserAmountAll(userId);
		return data.getFrozenAmount();
	}

	/**
	 * Splits the amount over the user's account types in the user's amount order.
	 * Throws when the amount exceeds the given available total.
	 */
	@Override
	public Map<AccountAmountType, BigDecimal> getMixOutputAmountData(
			Long userId, BigDecimal amount, BigDecimal availableAmountTotal, FundTallyType tallyType) {
		// Checks only against the caller's total; the split below reads each type's own available
		// amount.
		if (amount.compareTo(availableAmountTotal) > 0) {
			throw new LunaLogicException("可用金额不足，userId=" + userId + ", amount=" + amount + ", availableAmount=" + availableAmountTotal);
		}
		ICylaVanUserAmountOrderLogic amountOrderLogic = getService(ICylaVanUserAmountOrderLogic.class);
		// The tally type selects which amount order applies, and account types are drawn on in the
		// order of this list.
		List<AccountAmountType> orderList = amountOrderLogic.getAmountOrder(
				userId, tallyType.getAmountOrderType());
		Map<AccountAmountType, BigDecimal> amountData = new HashMap<AccountAmountType, BigDecimal>();
		// Greedy split: each type gives all it has until one can cover what remains, which then
		// takes exactly the rest and ends the loop. For example, amount 150 with order A (100
		// available) then B (80) gives {A:100, B:50}.
		BigDecimal amountNeedLeft = amount;
		for (AccountAmountType type : orderList) {
			ICylaVanAccountAmountLogic logic = AccountAmountLogicUtil.getAccountAmountLogicsMap().get(type);
			ICylaVanAccountAmount accountAmount = logic
					.getAccountAmountData(userId);
			// Types with no account data, or with a zero or negative available amount, get no
			// entry in the map.
			if (accountAmount == null) {
				continue;
			}
			BigDecimal availableAmount = accountAmount.getAvailableAmount();
			if (availableAmount.compareTo(amountNeedLeft) >= 0) {
				amountData.put(type, amountNeedLeft);
				amountNeedLeft = BigDecimal.ZERO;
				break;
			} else {
				if (availableAmount.compareTo(BigDecimal.ZERO) > 0) {
					amountData.put(type, availableAmount);
					amountNeedLeft = amountNeedLeft.subtract(availableAmount);
				}
			}
		}
		// This is a HashMap, so callers iterate it in hash order, not in the amount order.
		return amountData;
	}

	@Override
	public void subtractAvailableAmountNoTran(Long userId, BigDecimal amount,
			BigDecimal availableAmount, FundTallyType tallyType, Long fkey, String tallyNote, Date time) {
		// The split is checked against the caller's availableAmount, so an amount above it throws
		// before any account changes.
		Map<AccountAmountType, BigDecimal> amountData = getMixOutputAmountData(
				userId, amount, availableAmount, tallyType);
		List<CylaVanAccountAmountDetail> accountAmountDetails = new ArrayList<CylaVanAccountAmountDetail>();
		ICylaVanAmountDetailLogic amountDetailLogic = getService(ICylaVanAmountDetailLogic.class);
		for (Map.Entry<AccountAmountType, BigDecimal> en : amountData
				.entrySet()) {
			ICylaVanAccountAmountLogic logic = AccountAmountLogicUtil.getAccountAmountLogicsMap().get(
					en.getKey());
			ICylaVanAccountAmount accountAmount = logic
					.getAccountAmountData(userId);
			// Negating the share lowers that type's available amount by it.
			logic.modifyAvailableAmountNoTran(accountAmount,
					en.getValue().negate());

			// One amount detail is saved per account type, carrying the fkey so the movement can
			// be traced to its source.
			CylaVanAmountDetail amountDetail = new CylaVanAmountDetail();
			amountDetail.setCreatedDate(time);
			amountDetail.setFundTallyType(tallyType);
			amountDetail.setAccountAmountType(en.getKey());
			amountDetail.setAmount(en.getValue());
			amountDetail.setFkey(fkey);
			amountDetailLogic.saveEntity(amountDetail);
			
			// The per-type detail records the balance from this account's wrapper and stays in
			// memory until the tally exists.
			CylaVanAccountAmountWrapper wrapper = (CylaVanAccountAmountWrapper) accountAmount.getEntityWrapper();
			accountAmountDetails.add(getNewAccountAmountDetail(userId,
					en.getValue(), wrapper.getBalance(), en.getKey(), tallyType,
					time));
		}
		ICylaVanFundTallyLogic tallyLogic = getService(ICylaVanFundTallyLogic.class);
		// The tally gets the full amount and the user's balance over all types, read after every
		// type was changed.
		BigDecimal balance = getUserBalanceAmount(userId);
		CylaVanFundTally tally = tallyLogic.addFundTallyNoTran(userId, tallyType, amount, balance, fkey, tallyNote, time);
		ICylaVanAccountAmountDetailLogic accountAmountDetailLogic = getService(ICylaVanAccountAmountDetailLogic.class);
		// Details are saved only now because each one needs the id of the tally created just
		// above.
		for (CylaVanAccountAmountDetail detail : accountAmountDetails) {
			detail.setFundTallyId(tally.getCylaVanFundTallyId());
			accountAmountDetailLogic.saveEntity(detail);
		}
		// The user's cached sums are reset last, after all account changes.
		ICylaVanAccountAmountSumLogic accountAmountCacheLogic = getService(ICylaVanAccountAmountSumLogic.class);
		accountAmountCacheLogic.resetCache(userId);
	}

	private CylaVanAccountAmountDetail getNewAccountAmountDetail(
			Long userId, BigDecimal amount, BigDecimal balance,
			AccountAmountType accountAmountType, FundTallyType fundTallyType,
			Date time) {
		CylaVanAccountAmountDetail accountAmountDetail = new CylaVanAccountAmountDetail();
		accountAmountDetail.setCreatedDate(time);
		accountAmountDetail.setUserId(userId);
		accountAmountDetail.setAccountAmountType(accountAmountType);
		accountAmountDetail.setAmount(amount);
		accountAmountDetail.setBalance(balance);
		accountAmountDetail.setFundTallyType(fundTallyType);
		return accountAmountDetail;
	}

	@Override
	public void freezeAmountNoTran(Long userId, BigDecimal amount,
			FundTallyType fundTallyType, Long amountDetailFKey, Date time) {
		// Goes through the service lookup for ICylaVanAccountAllLogic rather than calling this
		// instance's methods directly.
		ICylaVanAccountAllLogic accountAllLogic = getService(ICylaVanAccountAllLogic.class);
		// The freeze is checked against the available amount over all types, experience included.
		BigDecimal availableAmount = accountAllLogic.getUserAvailableAmount(userId);
		Map<AccountAmountType, BigDecimal> amountData = accountAllLogic
				.getMixOutputAmountData(userId, amount, availableAmount, fundTallyType);

		ICylaVanAmountDetailLogic detailLogic = getService(ICylaVanAmountDetailLogic.class);
		for (Map.Entry<AccountAmountType, BigDecimal> en : amountData
				.entrySet()) {
			ICylaVanAccountAmountLogic logic = AccountAmountLogicUtil.getAccountAmountLogic(en.getKey());
			ICylaVanAccountAmount accountAmount = logic
					.getAccountAmountData(userId);
			logic.freezeAmountNoTran(accountAmount, en.getValue());
			
			// Accumulate into an existing detail for the same key, tally type and account type
			CylaVanAmountDetailCondition cd = new CylaVanAmountDetailCondition();
			cd.eqFkey(amountDetailFKey);
			cd.eqTallyType(fundTallyType);
			cd.eqAccountAmountType(en.getKey());
			// Freezing 30 and then 20 under the same fkey, tally type and account type leaves a
			// single detail of 50.
			CylaVanAmountDetail detail = detailLogic.getEntity(cd);
			// A new detail gets the user, fkey and tally type so the unfreeze methods can find it
			// later.
			if (detail == null) {
				detail = new CylaVanAmountDetail();
				detail.setCreatedDate(time);
				detail.setUserId(userId);
				detail.setFundTallyType(fundTallyType);
				detail.setFkey(amountDetailFKey);
				detail.setAccountAmountType(en.getKey());
			}
			detail.setAmount(en.getValue().add(detail.getAmount()));
			detailLogic.saveEntity(detail);
		}
		ICylaVanAccountAmountSumLogic accountAmountCacheLogic = getService(ICylaVanAccountAmountSumLogic.class);
		accountAmountCacheLogic.resetCache(userId);
	}

	@Override
	public void unfreezeAmountWhenActionFailedNoTran(
			FundTallyType fundTallyType, List<Long> amountDetailFkeys) {
		// Collected as a set so each affected user's cache is reset once, even when several
		// details belong to that user.
		Set<Long> userIds = new HashSet<Long>();
		CylaVanAmountDetailCondition cd = new CylaVanAmountDetailCondition();
		cd.eqTallyType(fundTallyType);
		cd.inFkeys(amountDetailFkeys);
		ICylaVanAmountDetailLogic detailLogic = getService(ICylaVanAmountDetailLogic.class);
		// Each matching detail's amount, which may hold several freezes added together, is
		// unfrozen on its account type for its own user.
		List<CylaVanAmountDetail> details = detailLogic.getItems(cd);
		for (CylaVanAmountDetail detail : details) {
			ICylaVanAccountAmountLogic logic = AccountAmountLogicUtil.getAccountAmountLogic(detail
					.getAccountAmountType());
			ICylaVanAccountAmount accountAmount = logic.getAccountAmountData(detail
					.getUserId());
			logic.unfreezeAmountNoTran(accountAmount, detail.getAmount());
			userIds.add(detail.getUserId());
		}
		ICylaVanAccountAmountSumLogic accountAmountCacheLogic = getService(ICylaVanAccountAmountSumLogic.class);
		for (Long userId : userIds) {
			accountAmountCacheLogic.resetCache(userId);
		}
	}

	@Override
	public void unfreezeAmountWhenActionSuccess(FundTallyType fundTallyType,
			List<Long> amountDetailFkeys, String tallyNote,
			boolean isUsingAmountTypeTallyNote, Date time) {
		CylaVanAmountDetailCondition cd = new CylaVanAmountDetailCondition();
		cd.eqTallyType(fundTallyType);
		cd.inFkeys(amountDetailFkeys);
		ICylaVanAmountDetailLogic detailLogic = getService(ICylaVanAmountDetailLogic.class);
		List<CylaVanAmountDetail> details = detailLogic.getItems(cd);
		// With no matching details there is nothing to settle: no tally is written and no cache is
		// reset.
		if (details.isEmpty()) {
			return;
		}
		// Details are grouped per user because each user gets one tally for their combined amount.
		Map<Long, List<CylaVanAmountDetail>> userAmountDetailMap = new HashMap<Long, List<CylaVanAmountDetail>>();
		for (CylaVanAmountDetail detail : details) {
			if (!userAmountDetailMap.containsKey(detail.getUserId())) {
				userAmountDetailMap.put(detail.getUserId(),
						new ArrayList<CylaVanAmountDetail>());
			}
			userAmountDetailMap.get(detail.getUserId()).add(detail);
		}
		ICylaVanFundTallyLogic tallyLogic = getService(ICylaVanFundTallyLogic.class);
		for (Map.Entry<Long, List<CylaVanAmountDetail>> en : userAmountDetailMap
				.entrySet()) {
			List<CylaVanAccountAmountDetail> accountAmountDetails = new ArrayList<CylaVanAccountAmountDetail>();
			List<CylaVanAmountDetail> userDetails = en.getValue();
			final Long userId = en.getKey();
			Long amountDetailFkey = null;
			BigDecimal sum = BigDecimal.ZERO;
			// A note with text is used as given; with no text and the flag set, a note is built
			// from the per-type amounts; otherwise the empty note is passed through unchanged.
			String actulTallyNote = tallyNote;
			boolean usingTypeTallyNote = false;
			if (!StrUtil.hasText(actulTallyNote)) {
				if (isUsingAmountTypeTallyNote) {
					actulTallyNote = "";
					usingTypeTallyNote = true;
				}
			}
			for (CylaVanAmountDetail detail : userDetails) {
				ICylaVanAccountAmountLogic logic = AccountAmountLogicUtil.getAccountAmountLogic(detail
						.getAccountAmountType());
				ICylaVanAccountAmount accountAmount = logic.getAccountAmountData(userId);
				// Removes this detail's amount from the user's frozen amount of this type.
				logic.subtractFrozenAmountNoTran(userId, detail.getAmount(), time);
				sum = sum.add(detail.getAmount());
				// The tally takes the fkey of the last detail in the user's group.
				amountDetailFkey = detail.getFkey();
				CylaVanAccountAmountWrapper wrapper = (CylaVanAccountAmountWrapper) accountAmount.getEntityWrapper();
				accountAmountDetails.add(getNewAccountAmountDetail(userId, detail.getAmount(), 
						wrapper.getBalance(), detail.getAccountAmountType(), fundTallyType, time));
				// Appends a segment of the type's caption, its formatted amount, the currency
				// suffix and a trailing separator, so types A of 30 and B of 20 yield two
				// segments, each ending in the separator.
				if (usingTypeTallyNote) {
					actulTallyNote += detail.getAccountAmountType().getCaption() + ":" +
						MiscUtil.getMoneyFormat(detail.getAmount()) + "元;";
				}
			}
			if (usingTypeTallyNote) {
				if (StrUtil.hasText(actulTallyNote)) {
					// Prefix the note and drop the trailing separator
					actulTallyNote = "含" + actulTallyNote;
					// The last character is always the separator added in the loop, because every
					// user in the map has at least one detail.
					actulTallyNote = actulTallyNote.substring(0, actulTallyNote.length() - 1);
				}
			}
			// The balance is read after all of this user's frozen amounts were subtracted.
			BigDecimal balance = getUserBalanceAmount(userId);
			CylaVanFundTally tally = tallyLogic.addFundTallyNoTran(userId, fundTallyType, sum, balance, 
					amountDetailFkey, actulTallyNote, time);
			ICylaVanAccountAmountDetailLogic accountAmountDetailLogic = getService(ICylaVanAccountAmountDetailLogic.class);
			for (CylaVanAccountAmountDetail aad : accountAmountDetails) {
				aad.setFundTallyId(tally.getCylaVanFundTallyId());
				accountAmountDetailLogic.saveEntity(aad);
			}
		}
		ICylaVanAccountAmountSumLogic accountAmountCacheLogic = getService(ICylaVanAccountAmountSumLogic.class);
		// Caches are reset only after every user's tally and details are written.
		for (Long userId : userAmountDetailMap.keySet() ) { 
			accountAmountCacheLogic.resetCache(userId);
		}
	}
	
}
