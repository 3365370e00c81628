/*
 * Contract for totalling a user's account amounts across account types, and for spending, freezing
 * and releasing funds split over those types.
 */
package cylavan.core.fund.account.all;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;

import luna.core.logic.ILogic;
import luna.data.EntityAbstract;

import cylavan.core.fund.account.AccountAmountType;
import cylavan.core.fund.account.CylaVanAccountAmount;
import cylavan.core.fund.tally.FundTallyType;

public interface ICylaVanAccountAllLogic extends ILogic<EntityAbstract> {
	/**
	 * Totals available and frozen amounts over every account type.
	 */
	CylaVanAccountAmount calculateUserAmountAll(Long userId);

	CylaVanAccountAmount calculateUserAmountExcludeExperience(Long userId);

	BigDecimal getUserBalanceAmount(Long userId);

	BigDecimal getUserAvailableAmount(Long userId);

	BigDecimal getUserAvailableAmountExculdeExperience(Long userId);

	BigDecimal getUserFrozenAmount(Long userId);

	/**
	 * availableAmount is the total the amount is checked against; fkey links the written details
	 * and tally to their source.
	 */
	void subtractAvailableAmountNoTran(Long userId, BigDecimal amount,
			BigDecimal availableAmount, FundTallyType tallyType, Long fkey,
			String tallyNote, Date time);

	/**
	 * Throws when amount exceeds availableAmountTotal; otherwise returns the part of amount taken
	 * from each account type.
	 */
	Map<AccountAmountType, BigDecimal> getMixOutputAmountData(Long userId,
			BigDecimal amount, BigDecimal availableAmountTotal,
			FundTallyType tallyType);

	/**
	 * The freeze is recorded under amountDetailFKey and fundTallyType, which the unfreeze methods
	 * later use to find it.
	 */
	void freezeAmountNoTran(Long userId, BigDecimal amount,
			FundTallyType fundTallyType, Long amountDetailFKey, Date time);

	/**
	 * Settles the frozen amounts for these fkeys and writes one tally per user.
	 */
	void unfreezeAmountWhenActionSuccess(FundTallyType fundTallyType,
			List<Long> amountDetailFkeys, String tallyNote,
			boolean isUsingAmountTypeTallyNote, Date time);
	
	/**
	 * Releases the frozen amounts recorded under these fkeys and tally type without writing a
	 * tally.
	 */
	void unfreezeAmountWhenActionFailedNoTran(FundTallyType fundTallyType,
			List<Long> amountDetailFkeys);

	Boolean isUserHadRecharged(Long userId);
}
