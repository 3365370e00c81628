/*
 * Rebuilds, stores and caches a per-user summary of fund amounts. On a cache rebuild, the summary
 * entity is loaded by its id and every amount is reset to zero. Each part is then filled from its
 * source: account and experience balances, repayment and receipt plan sums, fund tally totals and
 * the earliest pending receipt. The summary is then saved. Lookups by user id first turn the user
 * id into the summary entity id with a scalar query, because the inherited cache is keyed by that
 * entity id.
 */
package cylavan.core.fund.account.sum;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.List;
import java.util.Map;

import luna.util.ArrayUtil;
import luna.util.DateUtil;
import luna.util.StrUtil;

import cylavan.core.borrowing.plan.receipt.ICylaVanReceiptPlanLogic;
import cylavan.core.borrowing.plan.receipt.CylaVanReceiptPlan;
import cylavan.core.borrowing.plan.receipt.CylaVanReceiptPlanCondition;
import cylavan.core.borrowing.plan.receipt.CylaVanReceiptPlanWrapper;
import cylavan.core.borrowing.plan.repayment.ICylaVanRepaymentPlanLogic;
import cylavan.core.borrowing.plan.repayment.CylaVanRepaymentPlanCondition;
import cylavan.core.borrowing.plan.repayment.RepaymentState;
import cylavan.core.fund.account.ICylaVanAccountAmount;
import cylavan.core.fund.account.all.ICylaVanAccountAllLogic;
import cylavan.core.fund.account.experience.ICylaVanAccountExperienceLogic;
import cylavan.core.fund.account.experience.CylaVanAccountExperience;
import cylavan.core.fund.tally.FundTallyType;
import cylavan.core.fund.tally.ICylaVanFundTallyLogic;
import cylavan.core.user.cache.LogicCacheUserBeseAbstract;

import org.springframework.stereotype.Service;

@Service("iCylaVanAccountAmountSumLogic")
public class CylaVanAccountAmountSumLogic extends
		LogicCacheUserBeseAbstract<CylaVanAccountAmountSum> implements
		ICylaVanAccountAmountSumLogic {

	@Override
	public Class<CylaVanAccountAmountSum> getEntityClass() {
		return CylaVanAccountAmountSum.class;
	}

	@Override
	public <C, P> C rebuildCache(P param) {
		// Here the parameter is the summary entity id, not a user id; the Long cast fails on any
		// other type.
		return (C) this.refreshCylaVanAccountAmountSum((Long) param);
	}

	@Override
	public BigDecimal getAllUsersInterestSum() {
		CylaVanRepaymentPlanCondition cd = new CylaVanRepaymentPlanCondition();
		cd.queryAllUsersInterestSum();
		// The sum comes back as text, and no text means there was nothing to add up, so zero is
		// returned.
		String val = this.getScalar(cd);

		if (StrUtil.hasText(val)) {
			// Rounds to cents, for example "12.345" becomes 12.35 under HALF_UP.
			return new BigDecimal(val).setScale(2, RoundingMode.HALF_UP);
		}

		return new BigDecimal("0.00");
	}

	@Override
	public Long getEnitityId(Long userId) {
		CylaVanAccountAmountSumCondition cd = new CylaVanAccountAmountSumCondition();
		cd.eqUserId(userId);
		cd.addSqlSelectField(new String[] { "cylaVanAccountAmountSumId" });
		// Long.valueOf throws NumberFormatException on a null or non-numeric scalar, so this needs
		// a summary row to exist for the user.
		return Long.valueOf(this.getScalar(cd));
	}

	@Override
	public <P> void resetCache(P param) {
		// The inherited cache is keyed by summary entity id, so the user id is translated before
		// resetting.
		super.resetCache(this.getEnitityId((Long) param));
	}

	@Override
	public CylaVanAccountAmountSum getValueFromCacheByUserId(Long userId) {
		return (CylaVanAccountAmountSum) this
				.getValueFromCache(this.getEnitityId(userId));
	}

	private CylaVanAccountAmountSum refreshCylaVanAccountAmountSum(
			Long cylaVanAccountAmountSumId) {
		CylaVanAccountAmountSum accountAmountSum = this
				.getEntity(cylaVanAccountAmountSumId);

		// Zeroing first means a field that a fill step leaves untouched, such as a tally type with
		// no entry or a user with no pending receipt, is saved as zero rather than as its previous
		// value.
		accountAmountSum.setAvailableAmount(BigDecimal.ZERO);
		accountAmountSum.setFrozenAmount(BigDecimal.ZERO);
		accountAmountSum.setExperienceAvailabeAmount(BigDecimal.ZERO);
		accountAmountSum.setExperienceFrozenAmount(BigDecimal.ZERO);
		accountAmountSum.setRepayPendingAmount(BigDecimal.ZERO);
		accountAmountSum.setReceiptPendingAmount(BigDecimal.ZERO);
		accountAmountSum.setInterestPending(BigDecimal.ZERO);
		accountAmountSum.setInterestDone(BigDecimal.ZERO);
		accountAmountSum.setInterestFee(BigDecimal.ZERO);
		accountAmountSum.setBidReward(BigDecimal.ZERO);
		accountAmountSum.setLatestReceipt(BigDecimal.ZERO);
		accountAmountSum.setHongbaoAmount(BigDecimal.ZERO);

		// Each fill step writes its own set of fields, so their order does not change the result;
		// saving comes last so the stored row holds all of them.
		this.fillAvailableFrozeAmount(accountAmountSum);
		this.fillExperienceAmount(accountAmountSum);
		this.fillRepayAmountData(accountAmountSum);
		this.fillReceiptAmountData(accountAmountSum);
		this.fillFundTalleyData(accountAmountSum);
		this.fillLatestReceiptData(accountAmountSum);
		this.saveEntityTX(accountAmountSum);

		return accountAmountSum;
	}

	private void fillLatestReceiptData(CylaVanAccountAmountSum accountAmountSum) {
		CylaVanReceiptPlanCondition cd = new CylaVanReceiptPlanCondition();
		cd.eqUserId(accountAmountSum.getUserId());
		cd.inRepaymentState(RepaymentState.NORMAL, RepaymentState.EXPIRE);
		// Sorting by ascending expire date makes the single entity fetched below the earliest
		// NORMAL or EXPIRE receipt plan.
		cd.orderByAscExpireDate();

		ICylaVanReceiptPlanLogic logic = this
				.getService(ICylaVanReceiptPlanLogic.class);
		CylaVanReceiptPlan plan = logic.getEntity(cd);

		if (plan != null) {
			// sum all pending plans expiring on the same day as the earliest one
			Date dayBegin = DateUtil.getDayBegin(plan.getExpireDate());
			Date dayEnd = DateUtil.getDayEnd(plan.getExpireDate());

			cd = new CylaVanReceiptPlanCondition();
			cd.eqUserId(accountAmountSum.getUserId());
			cd.inRepaymentState(RepaymentState.NORMAL, RepaymentState.EXPIRE);
			// Day bounds widen the match to the whole calendar day, so a plan due at 10:00 and
			// another due at 18:00 that day are both summed.
			cd.betweenExpireDate(dayBegin, dayEnd);

			List<CylaVanReceiptPlan> plans = logic.getItemsFromCache(cd);
			BigDecimal latestReceipt = BigDecimal.ZERO;
			for (CylaVanReceiptPlan p : plans) {
				CylaVanReceiptPlanWrapper w = (CylaVanReceiptPlanWrapper) p
						.getEntityWrapper();
				// Each plan contributes its capital plus interest as computed by its wrapper.
				latestReceipt = latestReceipt.add(w.getCapitalInterest());
			}

			accountAmountSum.setLatestReceipt(latestReceipt);
			accountAmountSum.setLatestReceiptDate(plan.getExpireDate());
		}
	}

	private void fillFundTalleyData(CylaVanAccountAmountSum accountAmountSum) {
		ICylaVanFundTallyLogic fundTallyLogic = this
				.getService(ICylaVanFundTallyLogic.class);
		// Tally types absent from the returned map keep the zero set during refresh.
		Map<FundTallyType, BigDecimal> data = fundTallyLogic.getTallySum(
				accountAmountSum.getUserId(),
				FundTallyType.INTEREST_COMMISSION, FundTallyType.BID_REWARD,
				FundTallyType.HONG_BAO);

		if (data.containsKey(FundTallyType.INTEREST_COMMISSION)) {
			accountAmountSum.setInterestFee(data
					.get(FundTallyType.INTEREST_COMMISSION));
		}

		if (data.containsKey(FundTallyType.BID_REWARD)) {
			accountAmountSum.setBidReward(data.get(FundTallyType.BID_REWARD));
		}

		if (data.containsKey(FundTallyType.HONG_BAO)) {
			accountAmountSum.setHongbaoAmount(data.get(FundTallyType.HONG_BAO));
		}
	}

	public List<RepaymentState> getPlanAmountStates() {
		return ArrayUtil.toList(new RepaymentState[] { RepaymentState.NORMAL,
				RepaymentState.OK,
				RepaymentState.EXPIRE,
				RepaymentState.PAID,
				RepaymentState.OK_PAID,
				RepaymentState.OK_PARTIAL_PAID });
	}

	private void fillReceiptAmountData(CylaVanAccountAmountSum accountAmountSum) {
		ICylaVanReceiptPlanLogic logic = this
				.getService(ICylaVanReceiptPlanLogic.class);
		Map<RepaymentState, Map<String, BigDecimal>> amoutData = logic
				.getPlanAmountSumData(accountAmountSum.getUserId());
		// The states come from the receipt plan logic, and each must have an entry holding
		// "capital" and "interest" in the sum data, or the add calls below fail.
		List<RepaymentState> states = logic.getPlanAmountStates();
		List<RepaymentState> receiptPendingStates = ArrayUtil.toList(new RepaymentState[] {
				RepaymentState.NORMAL, // 正常
				RepaymentState.EXPIRE // 逾期
		});

		BigDecimal receiptPendingAmount = BigDecimal.ZERO;
		BigDecimal interestPending = BigDecimal.ZERO;
		BigDecimal interestDone = BigDecimal.ZERO;

		for (RepaymentState st : states) {
			Map<String, BigDecimal> amountData = amoutData.get(st);

			// NORMAL and EXPIRE are still to be received, so their capital and interest count as
			// pending and every other state's interest counts as done; for example, NORMAL capital
			// 100 with interest 5 plus OK interest 3 gives pending 105, pending interest 5 and
			// done interest 3.
			if (receiptPendingStates.contains(st)) {
				receiptPendingAmount = receiptPendingAmount.add(amountData
						.get("capital"));
				receiptPendingAmount = receiptPendingAmount.add(amountData
						.get("interest"));
				interestPending = interestPending.add(amountData
						.get("interest"));
			} else {
				interestDone = interestDone.add(amountData.get("interest"));
			}
		}

		accountAmountSum.setReceiptPendingAmount(receiptPendingAmount);
		accountAmountSum.setInterestPending(interestPending);
		accountAmountSum.setInterestDone(interestDone);
	}

	private void fillRepayAmountData(CylaVanAccountAmountSum accountAmountSum) {
		ICylaVanRepaymentPlanLogic logic = this
				.getService(ICylaVanRepaymentPlanLogic.class);
		Map<RepaymentState, Map<String, BigDecimal>> amoutData = logic
				.getPlanAmountSumData(accountAmountSum.getUserId());
		// Amounts owed are the capital, interest and late fee of these three states; for example,
		// NORMAL 100+5+0 and EXPIRE 50+2+1 with nothing PAID gives 158.
		List<RepaymentState> states = ArrayUtil.toList(new RepaymentState[] {
				RepaymentState.NORMAL, // 正常
				RepaymentState.EXPIRE, // 逾期
				RepaymentState.PAID
		});

		BigDecimal repayPendingAmount = BigDecimal.ZERO;
		for (RepaymentState st : states) {
			Map<String, BigDecimal> amountData = amoutData.get(st);
			repayPendingAmount = repayPendingAmount.add(amountData
					.get("capital"));
			repayPendingAmount = repayPendingAmount.add(amountData
					.get("interest"));
			repayPendingAmount = repayPendingAmount.add(amountData
					.get("lateFee"));
		}

		accountAmountSum.setRepayPendingAmount(repayPendingAmount);
	}

	private void fillExperienceAmount(
			CylaVanAccountAmountSum accountAmountCache) {
		ICylaVanAccountExperienceLogic experienceLogic = this
				.getService(ICylaVanAccountExperienceLogic.class);
		CylaVanAccountExperience experience = experienceLogic
				.getAccountAmountDataIfCreate(accountAmountCache.getUserId());
		accountAmountCache.setExperienceAvailabeAmount(experience
				.getAvailableAmount());
		accountAmountCache.setExperienceFrozenAmount(experience
				.getFrozenAmount());
	}

	private void fillAvailableFrozeAmount(
			CylaVanAccountAmountSum accountAmountCache) {
		ICylaVanAccountAllLogic accountAllLogic = this
				.getService(ICylaVanAccountAllLogic.class);
		// Available and frozen here exclude experience amounts, which are kept in their own fields
		// by the previous step.
		ICylaVanAccountAmount accountAll = accountAllLogic
				.calculateUserAmountExcludeExperience(accountAmountCache
						.getUserId());
		accountAmountCache.setAvailableAmount(accountAll.getAvailableAmount());
		accountAmountCache.setFrozenAmount(accountAll.getFrozenAmount());
	}
}
