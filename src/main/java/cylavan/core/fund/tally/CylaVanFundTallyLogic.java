/*
 * Records and reports users' fund ledger entries (tallies). It sums tally amounts per user and per
 * type, and it saves new tallies, storing any note text as a separate note record. It also
 * rewrites the display note of loaded tallies. Loaded tallies pass through postHandleEntity, which
 * first attaches their stored note records and then groups them by type integer. Each group goes
 * to a fill method that batch-loads the linked record by the tally's fkey from another logic's
 * cache and builds HTML-bearing note text. Several fill methods read the wrapper's current note as
 * input (a borrow id, bid id, rate or amount) before replacing it.
 */
package cylavan.core.fund.tally;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import luna.core.exception.LunaLogicException;
import luna.data.IEntity;
import luna.util.ArrayUtil;
import luna.util.DbUtil;
import luna.util.MiscUtil;
import luna.util.StrUtil;

import cylavan.core.borrowing.bid.ICylaVanBidLogic;
import cylavan.core.borrowing.bid.CylaVanBid;
import cylavan.core.borrowing.bid.CylaVanBidCondition;
import cylavan.core.borrowing.bid.CylaVanBidWrapper;
import cylavan.core.borrowing.bid.reward.ICylaVanBidRewardLogic;
import cylavan.core.borrowing.borrow.ICylaVanBorrowLogic;
import cylavan.core.borrowing.borrow.CylaVanBorrow;
import cylavan.core.borrowing.borrow.CylaVanBorrowCondition;
import cylavan.core.borrowing.borrow.CylaVanBorrowWrapper;
import cylavan.core.borrowing.plan.receipt.ICylaVanReceiptPlanLogic;
import cylavan.core.borrowing.plan.receipt.CylaVanReceiptPlan;
import cylavan.core.borrowing.plan.receipt.CylaVanReceiptPlanCondition;
import cylavan.core.borrowing.plan.receipt.CylaVanReceiptPlanWrapper;
import cylavan.core.borrowing.plan.receipt.transfer.ICylaVanReceiptTransferLogic;
import cylavan.core.borrowing.plan.receipt.transfer.CylaVanReceiptTransfer;
import cylavan.core.borrowing.plan.receipt.transfer.CylaVanReceiptTransferCondition;
import cylavan.core.borrowing.plan.receipt.transfer.CylaVanReceiptTransferWrapper;
import cylavan.core.borrowing.plan.repayment.ICylaVanRepaymentPlanLogic;
import cylavan.core.borrowing.plan.repayment.CylaVanRepaymentPlan;
import cylavan.core.borrowing.plan.repayment.CylaVanRepaymentPlanCondition;
import cylavan.core.borrowing.plan.repayment.CylaVanRepaymentPlanWrapper;
import cylavan.core.fund.recharge.offline.ICylaVanRechargeOfflineLogic;
import cylavan.core.fund.recharge.offline.CylaVanRechargeOffline;
import cylavan.core.fund.recharge.offline.CylaVanRechargeOfflineCondition;
import cylavan.core.fund.recharge.offline.CylaVanRechargeOfflineWrapper;
import cylavan.core.fund.recharge.offline.note.ICylaVanRechargeOfflineNoteLogic;
import cylavan.core.fund.recharge.offline.note.CylaVanRechargeOfflineNote;
import cylavan.core.fund.recharge.offline.note.CylaVanRechargeOfflineNoteCondition;
import cylavan.core.fund.recharge.online.ICylaVanRechargeOnlineLogic;
import cylavan.core.fund.recharge.online.CylaVanRechargeOnline;
import cylavan.core.fund.recharge.online.CylaVanRechargeOnlineCondition;
import cylavan.core.fund.tally.note.ICylaVanFundTallyNoteLogic;
import cylavan.core.fund.tally.note.CylaVanFundTallyNote;
import cylavan.core.fund.tally.note.CylaVanFundTallyNoteCondition;
import cylavan.core.hongbao.ICylaVanHongBaoLogic;
import cylavan.core.hongbao.CylaVanHongBao;
import cylavan.core.hongbao.CylaVanHongBaoCondition;
import cylavan.core.hongbao.CylaVanHongBaoWrapper;
import cylavan.core.hongbao.setting.ICylaVanHongBaoSettingLogic;
import cylavan.core.hongbao.setting.CylaVanHongBaoSetting;
import cylavan.core.hongbao.setting.CylaVanHongBaoSettingCondition;
import cylavan.core.hongbao.setting.CylaVanHongBaoSettingWrapper;
import cylavan.core.user.cache.LogicCacheUserBeseAbstract;

import org.springframework.stereotype.Service;

@Service("iCylaVanFundTallyLogic")
public class CylaVanFundTallyLogic extends
		LogicCacheUserBeseAbstract<CylaVanFundTally> implements
		ICylaVanFundTallyLogic {

	/**
	 * Single-user variant: wraps the id in a list and passes null for both date bounds. It then
	 * unwraps that user's map, so a user with no matching rows gets an empty map rather than one
	 * holding zero entries.
	 */
	@Override
	public Map<FundTallyType, BigDecimal> getTallySum(Long userId,
			FundTallyType... types) {
		Map<Long, Map<FundTallyType, BigDecimal>> data = getTallySum(
				ArrayUtil.toList(userId), null, null, types);
		if (data.containsKey(userId)) {
			return data.get(userId);
		}
		return new HashMap<FundTallyType, BigDecimal>();
	}

	/**
	 * The condition is set to group by user and tally type. Each returned row carries userId,
	 * fundTallyTypeInt and amountSum, read by column name. Users with no rows are absent from the
	 * result map.
	 */
	@Override
	public Map<Long, Map<FundTallyType, BigDecimal>> getTallySum(
			List<Long> userIds, Date dateBegin, Date dateEnd,
			FundTallyType... types) {
		CylaVanFundTallyCondition cd = new CylaVanFundTallyCondition();
		cd.groupbyTallyTypes(userIds, dateBegin, dateEnd, types);
		List<Map<String, Object>> data = getDataMap(cd);
		Map<Long, Map<FundTallyType, BigDecimal>> target = new HashMap<Long, Map<FundTallyType, BigDecimal>>();
		for (Map<String, Object> map : data) {
			Long userId = DbUtil.getColumnValue(map, "userId", Long.class);
			// The first row seen for a user seeds every requested type with zero, so requested
			// types without rows read as zero. Example: types BID and BORROW with one row (user 7,
			// BID, 100.00) gives {7={BID=100.00, BORROW=0}}.
			if (!target.containsKey(userId)) {
				Map<FundTallyType, BigDecimal> item = new HashMap<FundTallyType, BigDecimal>();
				for (FundTallyType fundTallyType : types) {
					item.put(fundTallyType, BigDecimal.ZERO);
				}
				target.put(userId, item);
			}
			int fundTallyTypeInt = DbUtil
					.getColumnValue(map, "fundTallyTypeInt", Integer.class);
			// The stored integer is turned back into the enum through the lookup on UNDEFINED. The
			// sum then replaces the zero seed for that type, and a row whose type was not
			// requested is still added as a new key.
			FundTallyType tallyType = FundTallyType.UNDEFINED
					.getEnum(fundTallyTypeInt);
			BigDecimal amountSum = DbUtil.getColumnValue(map, "amountSum",
					BigDecimal.class);
			target.get(userId).put(tallyType, amountSum);
		}

		return target;
	};

	/**
	 * Post-load hook inherited from the caching base class. It does nothing for an empty list.
	 * Note records are attached before grouping. Each later step handles its own tally types and
	 * leaves the other tallies alone.
	 */
	@Override
	protected <E extends IEntity> void postHandleEntity(List<E> entities) {
		List<CylaVanFundTally> fundTallies = ArrayUtil.toList(entities);
		if (fundTallies.size() > 0) {
			fillNoteByTallyNote(fundTallies);
			// Groups tallies by their type integer. A type with no tallies has no entry, so a
			// direct get returns null. That is why the single-type fill methods test for null and
			// getTallies tests containsKey.
			Map<Integer, List<CylaVanFundTally>> tallyMap = ArrayUtil
					.toMap1ToMany("_fundTallyTypeInt",
							fundTallies);
			fillNoteByRechargeOfflineId(tallyMap);
			fillRechargeOnlineNote(tallyMap.get(FundTallyType.RECHARGE_ONLINE
					.getValue()));
			fillNoteByBorrowId(tallyMap);
			fillNoteByBidId(tallyMap);
			fillNote4Repayment(tallyMap.get(FundTallyType.REPAYMENT.getValue()));
			fillNote4Receipt(tallyMap.get(FundTallyType.RECEIPT.getValue()));
			fillNote4InterestFee(tallyMap
					.get(FundTallyType.INTEREST_COMMISSION.getValue()));
			fillNoteByReceiptId(tallyMap);
			fillNoteByRepayId(tallyMap);
			fillNoteByReceiptTransferId(tallyMap);
			fillNote4HongBao(tallyMap
					.get(FundTallyType.HONG_BAO.getValue()));			
			fillNote4HongBaoSetting(tallyMap
					.get(FundTallyType.HONG_BAO_PAY.getValue()));
		}
	}

	/**
	 * For HONG_BAO_PAY tallies the fkey is a red-packet setting id. fillTilteDescription runs on
	 * the loaded settings before their wrapper link is read. A tally whose setting is not returned
	 * keeps its current note.
	 */
	private void fillNote4HongBaoSetting(List<CylaVanFundTally> tallies) {
		if (tallies==null||tallies.isEmpty()) {
			return;
		}
		List<Long> hongBaoSettingIds = ArrayUtil.toList("_fkey", tallies);
		CylaVanHongBaoSettingCondition cd = new CylaVanHongBaoSettingCondition();
		cd.inIds(ArrayUtil.toSet(hongBaoSettingIds));
		ICylaVanHongBaoSettingLogic hongBaoSettingLogic = getService(ICylaVanHongBaoSettingLogic.class);
		List<CylaVanHongBaoSetting> settings = hongBaoSettingLogic
				.getItemsFromCache(cd);
		hongBaoSettingLogic.fillTilteDescription(settings);
		Map<Long, CylaVanHongBaoSetting> settingsMap = ArrayUtil.toMap(
				"_cylaVanHongBaoSettingId", settings);
		for (CylaVanFundTally tally : tallies) {
			if (!settingsMap.containsKey(tally.getFkey())) {
				continue;
			}
			CylaVanFundTallyWrapper tallyWrapper = (CylaVanFundTallyWrapper) tally
					.getEntityWrapper();
			CylaVanHongBaoSettingWrapper settingWrapper = (CylaVanHongBaoSettingWrapper) settingsMap
					.get(tally.getFkey()).getEntityWrapper();
			tallyWrapper.setNote("红包活动:"+settingWrapper.getUrl4());
		}
	}

	/**
	 * For HONG_BAO tallies the fkey is a red-packet id. fillHongBaoSetting attaches each packet's
	 * setting so the loop can reach it through getHongBaoSetting. The note is the activity label
	 * followed by that setting's link.
	 */
	private void fillNote4HongBao(List<CylaVanFundTally> tallies) {
		if (tallies==null||tallies.isEmpty()) {
			return;
		}
		List<Long> hongBaoIds = ArrayUtil.toList("_fkey", tallies);
		CylaVanHongBaoCondition cd=new CylaVanHongBaoCondition();
		cd.inIds(hongBaoIds);
		ICylaVanHongBaoLogic hongBaoLogic=getService(ICylaVanHongBaoLogic.class);
		List<CylaVanHongBao> hongbaos=hongBaoLogic.getItemsFromCache(cd);
		ICylaVanHongBaoSettingLogic hongBaoSettingLogic=getService(ICylaVanHongBaoSettingLogic.class);
		hongBaoSettingLogic.fillHongBaoSetting(hongbaos);
		Map<Long,CylaVanHongBao> hongbaosMap=ArrayUtil.toMap("_cylaVanHongBaoId", hongbaos);
		
		for (CylaVanFundTally tally : tallies) {
			if (!hongbaosMap.containsKey(tally.getFkey())) {
				continue;
			}
			CylaVanFundTallyWrapper tallyWrapper = (CylaVanFundTallyWrapper) tally
					.getEntityWrapper();
			CylaVanHongBaoWrapper hongBaoWrapper=(CylaVanHongBaoWrapper) hongbaosMap.get(tally.getFkey()).getEntityWrapper();
			CylaVanHongBaoSettingWrapper settingWrapper=(CylaVanHongBaoSettingWrapper)hongBaoWrapper.getHongBaoSetting().getEntityWrapper();
			tallyWrapper.setNote("红包活动:"+settingWrapper.getUrl4());
		}
	}

	/**
	 * Handles the three receipt-transfer types together with one cached query over their fkeys as
	 * transfer ids. The note format is then chosen per type. A tally whose transfer is not found
	 * is skipped.
	 */
	private void fillNoteByReceiptTransferId(
			Map<Integer, List<CylaVanFundTally>> tallyMap) {
		List<CylaVanFundTally> tallies = getTallies(tallyMap,
				FundTallyType.RECEIPT_TRANSFER,
				FundTallyType.RECEIPT_TRANSFER_FEE,
				FundTallyType.RECEIPT_TRANSFER_BUY);
		if (tallies.isEmpty()) {
			return;
		}
		List<Long> transferIds = ArrayUtil.toList("_fkey", tallies);
		CylaVanReceiptTransferCondition cd = new CylaVanReceiptTransferCondition();
		cd.inTransferIds(transferIds);
		ICylaVanReceiptTransferLogic transferLogic = getService(ICylaVanReceiptTransferLogic.class);
		List<CylaVanReceiptTransfer> transfers = transferLogic
				.getItemsFromCache(cd);
		Map<Long, CylaVanReceiptTransfer> transfersMap = ArrayUtil.toMap(
				"_cylaVanReceiptTransferId", transfers);

		for (CylaVanFundTally tally : tallies) {
			if (!transfersMap.containsKey(tally.getFkey())) {
				continue;
			}
			CylaVanFundTallyWrapper tallyWrapper = (CylaVanFundTallyWrapper) tally
					.getEntityWrapper();
			CylaVanReceiptTransferWrapper transferWrapper = (CylaVanReceiptTransferWrapper) transfersMap
					.get(tally.getFkey()).getEntityWrapper();
			String note = "";
			// A plain transfer shows the tally link with the deal amount. The fee type adds the
			// service-fee rate as a multiplier, as in link(成交金额X*rate). A buying tally gets only
			// the transfer's URL.
			if (tally.getFundTallyType() == FundTallyType.RECEIPT_TRANSFER) {
				note = String.format("%1$s(成交金额%2$s)",
						transferWrapper.getUrl4Tally(),
						transferWrapper.getSuccessAmountD());
			} else if (tally.getFundTallyType() == FundTallyType.RECEIPT_TRANSFER_FEE) {
				note = String
						.format("%1$s(成交金额%2$s*<span title='服务费比例'>%3$s</span>)",
								transferWrapper.getUrl4Tally(),
								transferWrapper.getSuccessAmountD(),
								transferWrapper.getServiceFeeRateD());
			} else if (tally.getFundTallyType() == FundTallyType.RECEIPT_TRANSFER_BUY) {
				note = transferWrapper.getUrl();
			}

			tallyWrapper.setNote(note);
		}
	}

	/**
	 * Concatenates the groups of the given types in argument order and skips types that have no
	 * group. It always returns a new list, so callers only need an isEmpty check.
	 */
	private List<CylaVanFundTally> getTallies(
			Map<Integer, List<CylaVanFundTally>> tallyMap,
			FundTallyType... fundTallyTypes) {
		List<CylaVanFundTally> tallies = new ArrayList<CylaVanFundTally>();
		for (FundTallyType fundTallyType : fundTallyTypes) {
			if (tallyMap.containsKey(fundTallyType.getValue())) {
				tallies.addAll(tallyMap.get(fundTallyType.getValue()));
			}
		}
		return tallies;
	}

	/**
	 * Repayment-side tallies for capital, interest, late fee and the PAY_ types all use the fkey
	 * as a repayment plan id. Each note shows the loan link and the plan's period index, with the
	 * period title as a hover title.
	 */
	private void fillNoteByRepayId(
			Map<Integer, List<CylaVanFundTally>> tallyMap) {
		List<CylaVanFundTally> tallies = getTallies(tallyMap,
				FundTallyType.REPAY_CAPITAL, FundTallyType.REPAY_INTEREST,
				FundTallyType.REPAY_LATE_FEE, FundTallyType.PAY_CAPITAL,
				FundTallyType.PAY_INTEREST);
		if (tallies.isEmpty()) {
			return;
		}
		Map<Long, CylaVanRepaymentPlan> plansMap = getCylaVanRepaymentPlansMap(tallies);
		for (CylaVanFundTally tally : tallies) {
			CylaVanFundTallyWrapper tallyWrapper = (CylaVanFundTallyWrapper) tally
					.getEntityWrapper();
			// A REPAY_INTEREST tally stored with fkey 0 (addFundTallyNoTran stores a null fkey as
			// 0) carries a borrow id as its note text. That text is parsed with Long.valueOf, so
			// non-numeric text throws NumberFormatException. The tally is labelled as an
			// interest-first loan and skips the plan lookup.
			if (tally.getFundTallyType() == FundTallyType.REPAY_INTEREST
					&& tally.getFkey().equals(0L)) {
				Long borrowId = Long.valueOf(tallyWrapper.getNote());
				ICylaVanBorrowLogic borrowLogic = getService(ICylaVanBorrowLogic.class);
				CylaVanBorrow borrow = borrowLogic.getValueFromCache(borrowId);
				CylaVanBorrowWrapper borrowWrapper = (CylaVanBorrowWrapper) borrow
						.getEntityWrapper();
				tallyWrapper.setNote(String.format("借款%1$s为先息后本",
						borrowWrapper.getUrl4()));
				continue;
			}
			// Tallies whose plan was not returned from the cache keep their existing note.
			if (!plansMap.containsKey(tally.getFkey())) {
				continue;
			}
			CylaVanRepaymentPlanWrapper planWrapper = (CylaVanRepaymentPlanWrapper) plansMap
					.get(tally.getFkey()).getEntityWrapper();
			CylaVanBorrowWrapper borrowWrapper = (CylaVanBorrowWrapper) planWrapper
					.getBorrow().getEntityWrapper();
			tallyWrapper.setNote(String.format(
					"借款:%1$s (期次<span title='%2$s'>%3$s</span>)",
					borrowWrapper.getUrl4(), planWrapper.getPlanIndexDTitle(),
					planWrapper.getPlanIndexD()));
		}
	}

	/**
	 * Receipt-side tallies for capital, interest, late fee and the _PAID variants use the fkey as
	 * a receipt plan id. The note is built the same way as the repayment notes, except that the
	 * existing note text is kept as a suffix.
	 */
	private void fillNoteByReceiptId(
			Map<Integer, List<CylaVanFundTally>> tallyMap) {
		List<CylaVanFundTally> tallies = getTallies(tallyMap,
				FundTallyType.RECEIPT_CAPITAL, FundTallyType.RECEIPT_INTEREST,
				FundTallyType.RECEIPT_LATE_FEE,
				FundTallyType.RECEIPT_CAPITAL_PAID,
				FundTallyType.RECEIPT_INTEREST_PAID);
		if (tallies.isEmpty()) {
			return;
		}
		Map<Long, CylaVanReceiptPlan> receiptPlansMap = getReceiptPlansMap(tallies);

		for (CylaVanFundTally tally : tallies) {
			CylaVanFundTallyWrapper tallyWrapper = (CylaVanFundTallyWrapper) tally
					.getEntityWrapper();
			// A RECEIPT_INTEREST tally with fkey 0 holds a bid id in its note text. fillBorrows
			// must run on that bid before getBorrow can return the loan whose link and bid amount
			// go into the note.
			if (tally.getFundTallyType() == FundTallyType.RECEIPT_INTEREST
					&& tally.getFkey().equals(0L)) {
				Long bidId = Long.valueOf(tallyWrapper.getNote());
				ICylaVanBidLogic bidLogic = getService(ICylaVanBidLogic.class);
				CylaVanBid bid = bidLogic.getValueFromCache(bidId);
				bidLogic.fillBorrows(ArrayUtil.toList(bid));
				CylaVanBidWrapper bidWrapper = (CylaVanBidWrapper) bid
						.getEntityWrapper();
				CylaVanBorrowWrapper borrowWrapper = (CylaVanBorrowWrapper) bidWrapper
						.getBorrow().getEntityWrapper();
				tallyWrapper.setNote(String.format(
						"对%1$s(为先息后本借款)投标%2$s, ", borrowWrapper.getUrl4(),
						bidWrapper.getAmountD()));
				continue;
			}
			if (!receiptPlansMap.containsKey(tally.getFkey())) {
				continue;
			}
			CylaVanReceiptPlanWrapper receiptPlanWrapper = (CylaVanReceiptPlanWrapper) receiptPlansMap
					.get(tally.getFkey()).getEntityWrapper();
			CylaVanBorrowWrapper borrowWrapper = (CylaVanBorrowWrapper) receiptPlanWrapper
					.getBorrow().getEntityWrapper();
			// Keeps any existing text after the plan description. Example: an existing note "x"
			// produces "借款:link (期次…), x", while an empty note adds nothing.
			String note = "";
			if (StrUtil.hasText(tallyWrapper.getNote())) {
				note = ", " + tallyWrapper.getNote();
			}
			tallyWrapper.setNote(String.format(
					"借款:%1$s (期次<span title='%2$s'>%3$s</span>)%4$s",
					borrowWrapper.getUrl4(),
					receiptPlanWrapper.getPlanIndexDTitle(),
					receiptPlanWrapper.getPlanIndexD(), note));
		}
	}

	/**
	 * INTEREST_COMMISSION tallies use the fkey as a receipt plan id. The existing note text is
	 * placed unconditionally as the last item inside the parentheses, after the period index.
	 */
	private void fillNote4InterestFee(List<CylaVanFundTally> tallies) {
		if (tallies == null || tallies.isEmpty()) {
			return;
		}
		Map<Long, CylaVanReceiptPlan> receiptPlansMap = getReceiptPlansMap(tallies);
		for (CylaVanFundTally tally : tallies) {
			if (!receiptPlansMap.containsKey(tally.getFkey())) {
				continue;
			}
			CylaVanFundTallyWrapper tallyWrapper = (CylaVanFundTallyWrapper) tally
					.getEntityWrapper();
			CylaVanReceiptPlanWrapper planWrapper = (CylaVanReceiptPlanWrapper) receiptPlansMap
					.get(tally.getFkey()).getEntityWrapper();
			CylaVanBorrowWrapper borrowWrapper = (CylaVanBorrowWrapper) planWrapper
					.getBorrow().getEntityWrapper();
			tallyWrapper.setNote(String.format(
					"借款:%1$s(期次<span title='%2$s'>%3$s</span>, %4$s)",
					borrowWrapper.getUrl4(), planWrapper.getPlanIndexDTitle(),
					planWrapper.getPlanIndexD(), tallyWrapper.getNote()));
		}
	}

	/**
	 * Returns the repayment plans for the tallies' fkeys, keyed by plan id. A null or empty list
	 * returns an empty map without querying.
	 */
	private Map<Long, CylaVanRepaymentPlan> getCylaVanRepaymentPlansMap(
			List<CylaVanFundTally> tallies) {
		if (tallies == null || tallies.isEmpty()) {
			return new HashMap<Long, CylaVanRepaymentPlan>();
		}
		List<Long> repaymentPlanIds = ArrayUtil.toList("_fkey", tallies);
		CylaVanRepaymentPlanCondition cd = new CylaVanRepaymentPlanCondition();
		cd.inRepaymentPlanIds(repaymentPlanIds);
		ICylaVanRepaymentPlanLogic planLogic = getService(ICylaVanRepaymentPlanLogic.class);
		List<CylaVanRepaymentPlan> plans = planLogic.getItemsFromCache(cd);
		return ArrayUtil.toMap("_cylaVanRepaymentPlanId", plans);
	}

	/**
	 * Returns the receipt plans for the tallies' fkeys, keyed by plan id. This is shared by the
	 * receipt, interest-fee and per-item receipt notes. A null or empty list skips the query.
	 */
	private Map<Long, CylaVanReceiptPlan> getReceiptPlansMap(
			List<CylaVanFundTally> tallies) {
		if (tallies == null || tallies.isEmpty()) {
			return new HashMap<Long, CylaVanReceiptPlan>();
		}
		List<Long> receiptPlanIds = ArrayUtil.toList("_fkey", tallies);
		CylaVanReceiptPlanCondition cd = new CylaVanReceiptPlanCondition();
		cd.inReceiptPlanIds(receiptPlanIds);
		ICylaVanReceiptPlanLogic receiptPlanLogic = getService(ICylaVanReceiptPlanLogic.class);
		List<CylaVanReceiptPlan> receiptPlans = receiptPlanLogic
				.getItemsFromCache(cd);
		return ArrayUtil.toMap("_cylaVanReceiptPlanId", receiptPlans);
	}

	/**
	 * RECEIPT tallies are described by their receipt plan: loan link, period index, and the plan's
	 * capital and interest. Any earlier note text is replaced.
	 */
	private void fillNote4Receipt(List<CylaVanFundTally> tallies) {
		if (tallies == null || tallies.isEmpty()) {
			return;
		}
		Map<Long, CylaVanReceiptPlan> receiptPlansMap = getReceiptPlansMap(tallies);
		for (CylaVanFundTally tally : tallies) {
			if (!receiptPlansMap.containsKey(tally.getFkey())) {
				continue;
			}
			CylaVanFundTallyWrapper tallyWrapper = (CylaVanFundTallyWrapper) tally
					.getEntityWrapper();
			CylaVanReceiptPlanWrapper planWrapper = (CylaVanReceiptPlanWrapper) receiptPlansMap
					.get(tally.getFkey()).getEntityWrapper();
			CylaVanBorrowWrapper borrowWrapper = (CylaVanBorrowWrapper) planWrapper
					.getBorrow().getEntityWrapper();
			tallyWrapper
					.setNote(String
							.format("借款:%1$s(期次<span title='%2$s'>%3$s</span>, 本金:%4$s, 利息:%5$s)",
									borrowWrapper.getUrl4(),
									planWrapper.getPlanIndexDTitle(),
									planWrapper.getPlanIndexD(),
									planWrapper.getCapitalD(),
									planWrapper.getInterestD()));
		}
	}

	/**
	 * REPAYMENT tallies get the same layout as RECEIPT tallies, but from the repayment plan's
	 * capital and interest.
	 */
	private void fillNote4Repayment(List<CylaVanFundTally> tallies) {
		if (tallies == null || tallies.isEmpty()) {
			return;
		}
		Map<Long, CylaVanRepaymentPlan> plansMap = getCylaVanRepaymentPlansMap(tallies);
		for (CylaVanFundTally tally : tallies) {
			if (!plansMap.containsKey(tally.getFkey())) {
				continue;
			}
			CylaVanFundTallyWrapper tallyWrapper = (CylaVanFundTallyWrapper) tally
					.getEntityWrapper();
			CylaVanRepaymentPlanWrapper planWrapper = (CylaVanRepaymentPlanWrapper) plansMap
					.get(tally.getFkey()).getEntityWrapper();
			CylaVanBorrowWrapper borrowWrapper = (CylaVanBorrowWrapper) planWrapper
					.getBorrow().getEntityWrapper();
			tallyWrapper
					.setNote(String
							.format("借款:%1$s(期次<span title='%2$s'>%3$s</span>, 本金:%4$s, 利息:%5$s)",
									borrowWrapper.getUrl4(),
									planWrapper.getPlanIndexDTitle(),
									planWrapper.getPlanIndexD(),
									planWrapper.getCapitalD(),
									planWrapper.getInterestD()));
		}
	}

	/**
	 * Bid-related tallies use the fkey as a bid id. fillBorrows is called before the loop so each
	 * bid wrapper can reach its loan. The continuous-reward rate is fetched once for the whole
	 * batch, not once per tally.
	 */
	private void fillNoteByBidId(Map<Integer, List<CylaVanFundTally>> tallyMap) {
		List<CylaVanFundTally> tallies = getTallies(tallyMap,
				FundTallyType.BID, FundTallyType.BID_REWARD,
				FundTallyType.BID_CONTINUOUS_REWARD);
		if (tallies.isEmpty()) {
			return;
		}
		List<Long> bidIds = ArrayUtil.toList("_fkey", tallies);
		CylaVanBidCondition cd = new CylaVanBidCondition();
		cd.inIds(bidIds);
		ICylaVanBidLogic bidLogic = getService(ICylaVanBidLogic.class);
		List<CylaVanBid> bids = bidLogic.getItemsFromCache(cd);
		bidLogic.fillBorrows(bids);
		Map<Long, CylaVanBid> bidsMap = ArrayUtil
				.toMap("_cylaVanBidId", bids);
		ICylaVanBidRewardLogic bidRewardLogic=getService(ICylaVanBidRewardLogic.class);
		BigDecimal continuousRewardRate=bidRewardLogic.getContinuousRewardRate();
		for (CylaVanFundTally tally : tallies) {
			if (!bidsMap.containsKey(tally.getFkey())) {
				continue;
			}
			CylaVanFundTallyWrapper tallyWrapper = (CylaVanFundTallyWrapper) tally
					.getEntityWrapper();
			CylaVanBid bid=bidsMap.get(tally.getFkey());
			CylaVanBidWrapper bidWrapper = (CylaVanBidWrapper) bid
					.getEntityWrapper();
			CylaVanBorrowWrapper borrowWrapper = (CylaVanBorrowWrapper) bidWrapper
					.getBorrow().getEntityWrapper();
			String note = "";
			// BID keeps the existing note first and appends the loan link. BID_REWARD uses the
			// bid's available amount twice through %2$s, once in the text and once as the
			// multiplicand of the loan's reward rate. BID_CONTINUOUS_REWARD shows the existing
			// note text as the included received amount, multiplied by the percent-formatted
			// continuous rate.
			if (tally.getFundTallyType() == FundTallyType.BID) {
				note = String.format("%1$s(借款:%2$s)",
						tallyWrapper.getNote(), borrowWrapper.getUrl4());
			} else if (tally.getFundTallyType() == FundTallyType.BID_REWARD) {
				note=String.format("对%1$s投标%2$s元(<span>%2$s</span>*<span title='投标奖励比例'>%3$s</span>)", borrowWrapper.getUrl4(),bidWrapper.getAvailableAmountD(),borrowWrapper.getRewardRateD());
			}
			else if(tally.getFundTallyType() == FundTallyType.BID_CONTINUOUS_REWARD){
				note=String.format("对%1$s投标%2$s元(<span title='包含的回款金额'>%3$s</span>*<span title='续投奖励比例'>%4$s</span>)", borrowWrapper.getUrl4(),bidWrapper.getAvailableAmountD(),tallyWrapper.getNote(),MiscUtil.getPercentFormat(continuousRewardRate));
			}
			tallyWrapper.setNote(note);
		}
	}

	/**
	 * Borrow-related tallies use the fkey as a borrow id and are looked up in a single cached
	 * query.
	 */
	private void fillNoteByBorrowId(
			Map<Integer, List<CylaVanFundTally>> tallyMap) {
		List<CylaVanFundTally> tallies = getTallies(tallyMap,
				FundTallyType.BORROW, FundTallyType.BORROW_REWARD,
				FundTallyType.BORROW_FEE);
		if (tallies.isEmpty()) {
			return;
		}
		List<Long> borrowIds = ArrayUtil.toList("_fkey", tallies);
		CylaVanBorrowCondition cd = new CylaVanBorrowCondition();
		cd.inBorrowIds(borrowIds);
		ICylaVanBorrowLogic borrowLogic = getService(ICylaVanBorrowLogic.class);
		List<CylaVanBorrow> borrows = borrowLogic.getItemsFromCache(cd);
		Map<Long, CylaVanBorrow> borrowsMap = ArrayUtil.toMap(
				"_cylaVanBorrowId", borrows);
		for (CylaVanFundTally tally : tallies) {
			if (!borrowsMap.containsKey(tally.getFkey())) {
				continue;
			}
			CylaVanFundTallyWrapper tallyWrapper = (CylaVanFundTallyWrapper) tally
					.getEntityWrapper();
			CylaVanBorrow borrow=borrowsMap.get(tally.getFkey());
			CylaVanBorrowWrapper borrowWrapper = (CylaVanBorrowWrapper) borrow
					.getEntityWrapper();
			String note = "";
			// BORROW shows only the loan link. BORROW_REWARD adds the reward rate and the bid
			// count that the reward summed over. BORROW_FEE appends the existing note text
			// directly after the link, with no separator.
			if (tally.getFundTallyType() == FundTallyType.BORROW) {
				note=String.format("借款:%1$s",borrowWrapper.getUrl4());
			} else if (tally.getFundTallyType() == FundTallyType.BORROW_REWARD) {
				note=String.format("借款:%1$s(奖励比例:%2$s,取%3$s个标奖励之和)", borrowWrapper.getUrl4(),borrowWrapper.getRewardRateD(),borrow.getBidCount());
			}
			else if(tally.getFundTallyType()==FundTallyType.BORROW_FEE){
				note=String.format("借款:%1$s%2$s", borrowWrapper.getUrl4(),tallyWrapper.getNote());
			}
			tallyWrapper.setNote(note);
		}
	}

	/**
	 * RECHARGE_ONLINE tallies are keyed by fkey, and the loop runs over the returned recharges
	 * rather than the tallies. A tally that already has note text keeps it. Otherwise it gets the
	 * caption of the recharge's pay system type.
	 */
	private void fillRechargeOnlineNote(List<CylaVanFundTally> tallies) {
		if (tallies == null || tallies.isEmpty()) {
			return;
		}
		Map<Long, CylaVanFundTally> map = ArrayUtil.toMap("_fkey", tallies);
		ICylaVanRechargeOnlineLogic rechargeOnlineLogic = getService(ICylaVanRechargeOnlineLogic.class);
		CylaVanRechargeOnlineCondition cd = new CylaVanRechargeOnlineCondition();
		cd.inIds(map.keySet());
		List<CylaVanRechargeOnline> rechargeOnlines = rechargeOnlineLogic
				.getItemsFromCache(cd);
		for (CylaVanRechargeOnline rechargeOnline : rechargeOnlines) {
			if (map.containsKey(rechargeOnline.getCylaVanRechargeOnlineId())) {
				CylaVanFundTallyWrapper tallyWrapper = (CylaVanFundTallyWrapper) map
						.get(rechargeOnline.getCylaVanRechargeOnlineId())
						.getEntityWrapper();
				if (!StrUtil.hasText(tallyWrapper.getNote())) {
					tallyWrapper.setNote(rechargeOnline.getPaySystemType()
							.getCaption());
				}
			}
		}
	}

	/**
	 * Offline recharge and recharge reward tallies use the fkey as an offline recharge id. The
	 * audit notes for those ids are loaded through getItems rather than the cache. They are keyed
	 * by recharge id, so each recharge contributes at most one entry.
	 */
	private void fillNoteByRechargeOfflineId(
			Map<Integer, List<CylaVanFundTally>> tallyMap) {
		List<CylaVanFundTally> tallies = getTallies(tallyMap,
				FundTallyType.RECHARGE_OFFLINE,
				FundTallyType.RECHARGE_OFFLINE_REWARD);
		if (tallies.isEmpty()) {
			return;
		}
		List<Long> offlineIds = ArrayUtil.toList("_fkey", tallies);
		CylaVanRechargeOfflineCondition offlineCondition = new CylaVanRechargeOfflineCondition();
		offlineCondition.inIds(offlineIds);
		ICylaVanRechargeOfflineLogic offlineLogic = getService(ICylaVanRechargeOfflineLogic.class);
		List<CylaVanRechargeOffline> offlines = offlineLogic
				.getItemsFromCache(offlineCondition);
		Map<Long, CylaVanRechargeOffline> offlinesMap = ArrayUtil.toMap(
				"_cylaVanRechargeOfflineId", offlines);
		ICylaVanRechargeOfflineNoteLogic rechargeOfflineNoteLogic = getService(ICylaVanRechargeOfflineNoteLogic.class);
		CylaVanRechargeOfflineNoteCondition noteCondition = new CylaVanRechargeOfflineNoteCondition();
		noteCondition.inRechargeOfflineIds(offlineIds);
		List<CylaVanRechargeOfflineNote> notes = rechargeOfflineNoteLogic
				.getItems(noteCondition);
		Map<Long, CylaVanRechargeOfflineNote> notesMap = ArrayUtil.toMap(
				"_cylaVanRechargeOfflineId", notes);
		for (CylaVanFundTally tally : tallies) {
			if (!offlinesMap.containsKey(tally.getFkey())) {
				continue;
			}
			CylaVanFundTallyWrapper tallyWrapper = (CylaVanFundTallyWrapper) tally
					.getEntityWrapper();
			CylaVanRechargeOffline rechargeOffline = offlinesMap.get(tally
					.getFkey());
			CylaVanRechargeOfflineWrapper rechargeOfflineWrapper = (CylaVanRechargeOfflineWrapper) rechargeOffline
					.getEntityWrapper();
			// For RECHARGE_OFFLINE the audit note replaces the text only when one exists. For the
			// reward type the existing note text is parsed as a BigDecimal rate, which fails on
			// non-numeric text. It is shown as the recharge amount times that rate, formatted by
			// MiscUtil.getPercentFormat.
			if (tally.getFundTallyType() == FundTallyType.RECHARGE_OFFLINE) {
				if (notesMap.containsKey(tally.getFkey())) {
					tallyWrapper.setNote(notesMap.get(tally.getFkey())
							.getAudiNote());
				}
			} else if (tally.getFundTallyType() == FundTallyType.RECHARGE_OFFLINE_REWARD) {
				BigDecimal rewardRate = new BigDecimal(tallyWrapper.getNote());
				tallyWrapper
						.setNote(String
								.format("充值金额%1$s*<span title='返利比例'>%2$s</span>",
										rechargeOfflineWrapper.getAmountD(),
										MiscUtil.getPercentFormat(rewardRate)));
			}
		}
	}
	
	/**
	 * Loads the note records for the batch in one query restricted to the batch's tally ids. Each
	 * record is attached to the matching tally's wrapper via setFundTallyNote.
	 */
	private void fillNoteByTallyNote(List<CylaVanFundTally> fundTallies)
	{
		Map<Long,CylaVanFundTally> fundTallyMap = ArrayUtil.toMap("_cylaVanFundTallyId", fundTallies);

		ICylaVanFundTallyNoteLogic cylaVanFundTallyNoteLogic = getLogicFacade().getService(ICylaVanFundTallyNoteLogic.class);
		CylaVanFundTallyNoteCondition cd = new CylaVanFundTallyNoteCondition();
		cd.inFundTallyIds(fundTallyMap.keySet());
		List<CylaVanFundTallyNote> fundTallyNotes = cylaVanFundTallyNoteLogic.getItems(cd);
		
		for (CylaVanFundTallyNote fundTallyNote : fundTallyNotes)
		{
			CylaVanFundTallyWrapper wrapper = (CylaVanFundTallyWrapper)fundTallyMap.get(fundTallyNote.getFundTallyId()).getEntityWrapper();
			wrapper.setFundTallyNote(fundTallyNote);
		}
	}

	/**
	 * Validates, then saves one tally stamped with the given time. A null or non-positive userId,
	 * a null or UNDEFINED type, a null or non-positive amount and a null balance each throw
	 * LunaLogicException before anything is saved.
	 */
	@Override
	public CylaVanFundTally addFundTallyNoTran(Long userId,
			FundTallyType fundTallyType, BigDecimal amount, BigDecimal balance,
			Long fkey, String note, Date time) {
		if (userId == null || userId <= 0) {
			throw new LunaLogicException("流水对应的用户ID错误，userId=" + userId);
		}
		if (fundTallyType == null
				|| fundTallyType == FundTallyType.UNDEFINED) {
			throw new LunaLogicException("流水类型错误，tallyType=" + fundTallyType);
		}

		// Zero is rejected as an amount, so amounts must be strictly positive. Balance is only
		// checked for null, so zero or negative balances are accepted.
		if (amount == null || amount.compareTo(BigDecimal.ZERO) <=0) {
			throw new LunaLogicException("流水发生金额错误，amount=" + amount);
		}
		
		if(balance==null){
			throw new LunaLogicException("账户余额不能为null");
		}
		// A null fkey is stored as 0. The interest-note builders treat fkey 0 as meaning the note
		// text holds a borrow or bid id.
		fkey=fkey==null?0:fkey;
		CylaVanFundTally fundTally = new CylaVanFundTally();
		fundTally.setCreatedDate(time);
		fundTally.setUserId(userId);
		fundTally.setFundTally(fundTallyType);

		fundTally.setAmount(amount);
		fundTally.setBalance(balance);
		fundTally.setFkey(fkey);
		// Saving first gives the tally the id that the separate note record references. That
		// record reuses the same time.
		saveEntity(fundTally);
		//有备注时同时添加流水备注
		if(StrUtil.hasText(note))
		{			
			ICylaVanFundTallyNoteLogic cylaVanFundTallyNoteLogic = getLogicFacade().getService(ICylaVanFundTallyNoteLogic.class);
			cylaVanFundTallyNoteLogic.addFundTallyNoteNoTran(fundTally.getId(), note, time); 
		}
		return fundTally;
	}

	/**
	 * Switches the caller's condition to a sum query, which changes the passed object, and reads
	 * the result as a string. A value with text is rounded half-up to two places, for example
	 * "12.345" becomes 12.35. A null or blank result returns 0.00.
	 */
	@Override
	public BigDecimal getAmountSum(CylaVanFundTallyCondition cd) {
		cd.queryAmountSum();
		String value=getScalar(cd);
		if(StrUtil.hasText(value)){
			return new BigDecimal(value.toString()).setScale(2, RoundingMode.HALF_UP);
		}
		return new BigDecimal("0.00");
	}

}
