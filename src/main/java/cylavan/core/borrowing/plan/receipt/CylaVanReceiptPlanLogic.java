/*
 * Implements the receipt-plan service on top of the generic borrow-plan logic. Every batch that
 * postHandleEntity receives and every page from getPageFromCache is handed to the transfer logic,
 * which marks the plans that are being transferred. Pages are also filled with their borrows. Two
 * fill methods do the reverse lookup: they load the plans that belong to transfer records or bids
 * and attach them to those entities' wrappers. The remaining methods compute the interest
 * management fee and add interest-first interest to the OK-state amount sums.
 */
package cylavan.core.borrowing.plan.receipt;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import luna.data.IEntity;
import luna.data.condition.ConditionHibernateAbstract;
import luna.data.condition.page.LunaPage;
import luna.util.ArrayUtil;
import luna.util.StrUtil;
import luna.util.WebEnv;

import cylavan.core.borrowing.bid.CylaVanBid;
import cylavan.core.borrowing.bid.CylaVanBidWrapper;
import cylavan.core.borrowing.borrow.ICylaVanBorrowLogic;
import cylavan.core.borrowing.plan.CylaVanBorrowPlanCondition;
import cylavan.core.borrowing.plan.CylaVanBorrowPlanLogic;
import cylavan.core.borrowing.plan.receipt.transfer.ICylaVanReceiptTransferLogic;
import cylavan.core.borrowing.plan.receipt.transfer.CylaVanReceiptTransfer;
import cylavan.core.borrowing.plan.receipt.transfer.CylaVanReceiptTransferWrapper;
import cylavan.core.borrowing.plan.repayment.RepaymentState;

import org.springframework.stereotype.Service;

/**
 * 借款收款计划业务逻辑。
 * 
 */
@Service("iCylaVanReceiptPlanLogic")
public class CylaVanReceiptPlanLogic extends CylaVanBorrowPlanLogic<CylaVanReceiptPlan> implements
        ICylaVanReceiptPlanLogic {

	/**
	 * 缺省构造函数。
	 */
	public CylaVanReceiptPlanLogic() {
		super();
	}

	/**
	 * 返回LunaP2pReceiptPlan实体类型。
	 * 
	 * @return CylaVanReceiptPlan类型
	 */
	@Override
	public Class<CylaVanReceiptPlan> getEntityClass() {
		return CylaVanReceiptPlan.class;
	}

	/**
	 * 创建新的查询条件实例。
	 * 
	 * @return CylaVanReceiptPlanCondition
	 */
	@Override
	protected CylaVanBorrowPlanCondition<CylaVanReceiptPlan> getNewCondition() {
		return new CylaVanReceiptPlanCondition();
	}

	@Override
	protected <E extends IEntity> void postHandleEntity(List<E> entities) {
		// Null or empty batches are skipped, so the transfer logic is only called when there is
		// something to mark.
		if (entities != null && !entities.isEmpty()) {
			List<CylaVanReceiptPlan> plans = ArrayUtil.toList(entities);
			ICylaVanReceiptTransferLogic transferLogic = getService(ICylaVanReceiptTransferLogic.class);
			transferLogic.setReceiptPlanIsTransfering(plans);
		}
	}

	@Override
	public <CD extends ConditionHibernateAbstract<CylaVanReceiptPlan>> LunaPage<CylaVanReceiptPlan> getPageFromCache(CD cd) {
		// 这里调用父类的分页数据方法。
		LunaPage<CylaVanReceiptPlan> page = super.getPageFromCache(cd);

		// 此处进行了借款的填充，方便上层逻辑直接使用借款的内容。

		ICylaVanBorrowLogic borrowLogic = getService(ICylaVanBorrowLogic.class);
		// The borrows are filled before the page is returned, so callers can read borrow data
		// straight from each plan.
		borrowLogic.fillBorrows(page.getItems(), true);

		ICylaVanReceiptTransferLogic transferLogic = getService(ICylaVanReceiptTransferLogic.class);
		transferLogic.setReceiptPlanIsTransfering(page.getItems());

		// 返回分页数据
		return page;
	}

	@Override
	public void fillReciptPlan(List<CylaVanReceiptTransfer> items) {
		// 将转让记录集合按收款计划ID为Key的集合进行分组
		if (items != null && !items.isEmpty()) {
			// The transfers are grouped by plan id, because several transfer records can point to
			// the same plan and each one needs the plan set on its wrapper.
			Map<Long, List<CylaVanReceiptTransfer>> transferMap = ArrayUtil.toMap1ToMany("_cylaVanReceiptPlanId", items);

			// 查询这些计划Id并填充到转让记录
			CylaVanReceiptPlanCondition cd = new CylaVanReceiptPlanCondition();
			cd.inReceiptPlanIds(ArrayUtil.toList(transferMap.keySet()));
			// 全部放入一页
			cd.setCountInPage(Integer.MAX_VALUE);
			// This calls this class's own getPageFromCache, so the loaded plans also get their
			// borrows and transferring flags filled.
			LunaPage<CylaVanReceiptPlan> page = getPageFromCache(cd);

			for (CylaVanReceiptPlan p : page.getItems()) {
				List<CylaVanReceiptTransfer> transfers = transferMap.get(p.getId());
				for (CylaVanReceiptTransfer transfer : transfers) {
					// 填充Wrapper对应的收款
					CylaVanReceiptTransferWrapper wrapper = (CylaVanReceiptTransferWrapper) transfer.getEntityWrapper();
					wrapper.setReceiptPlan(p);
				}
			}
		}
	}

	@Override
	public void fillReciptPlan2Bid(List<CylaVanBid> bids) {
		if (bids != null && !bids.isEmpty()) {
			// Bids are indexed by id so that each group of plans below can find its wrapper.
			Map<Long, CylaVanBid> bidsMap = ArrayUtil.toMap("_cylaVanBidId", bids);
			// 查询标关联的计划
			CylaVanReceiptPlanCondition cd = new CylaVanReceiptPlanCondition();
			cd.inBidIds(ArrayUtil.toList(bidsMap.keySet()));
			List<CylaVanReceiptPlan> plans = getItemsFromCache(cd);

			// The plans are grouped by bidId. A bid that has no plans is never visited, so
			// setReceiptPlans is not called on its wrapper.
			Map<Long, List<CylaVanReceiptPlan>> planMap = ArrayUtil.toMap1ToMany("_bidId", plans);
			for (Map.Entry<Long, List<CylaVanReceiptPlan>> en : planMap.entrySet()) {
				// 填充Wrapper的收款计划
				CylaVanBidWrapper wrapper = (CylaVanBidWrapper) bidsMap.get(en.getKey()).getEntityWrapper();
				wrapper.setReceiptPlans(en.getValue());
			}
		}
	}

	@Override
	public BigDecimal getInterestFeeRate(Long userId) {
		// The rate is read from the data_interest_fee_rate setting, with 0.1000 passed as the
		// default. It is rounded HALF_UP to four places, so 0.12345 becomes 0.1235.
		return WebEnv.SINGLETON.getConfig("data_interest_fee_rate", new BigDecimal("0.1000"), BigDecimal.class)
		        .setScale(4, RoundingMode.HALF_UP);
	}

	@Override
	public BigDecimal getInterestFee(CylaVanReceiptPlan receiptPlan) {
		return getInterestFee(receiptPlan.getUserId(), receiptPlan.getInterest());
	}

	@Override
	public BigDecimal getInterestFee(Long userId, BigDecimal interest) {
		// 获取利息管理费费率
		BigDecimal interestFeeRate = getInterestFeeRate(userId);
		// A fee is charged only when both the rate and the interest are positive. For example,
		// interest 12.35 at rate 0.1000 gives 1.235, which rounds to 1.24.
		if (interestFeeRate.compareTo(new BigDecimal("0.0000")) > 0
		        && interest.compareTo(new BigDecimal("0.00")) > 0) {
			// 费率和利息均大于0时收取利息管理费
			return interest.multiply(interestFeeRate).setScale(2, RoundingMode.HALF_UP);
		}
		else {
			// Zero is returned for any zero or negative rate or interest.
			return new BigDecimal("0.00");
		}
	}

	@Override
	protected void postHandlePlanAmountSumData(Long userId, Map<RepaymentState, Map<String, BigDecimal>> amountSumData) {
		// Starts from the interest already summed for the OK state, or from 0.00 when that state
		// or key is absent. The interest-first total is then added to it.
		BigDecimal interestSum = new BigDecimal("0.00");
		Map<String, BigDecimal> amountMap = new HashMap<String, BigDecimal>();
		if (amountSumData.containsKey(RepaymentState.OK)) {
			amountMap = amountSumData.get(RepaymentState.OK);
			if (amountMap.containsKey("interest")) {
				interestSum = amountMap.get("interest");
			}
		}
		else {
			// The new map is registered under OK so that the put at the end of this method lands
			// inside amountSumData.
			amountSumData.put(RepaymentState.OK, amountMap);
		}
		// 查询利息先付方案的已收利息
		CylaVanReceiptPlanCondition cd = new CylaVanReceiptPlanCondition();
		cd.queryInterestFirst(userId);
		String val = getScalar(cd);
		// When the scalar has text, it is added to the total. For example, an OK interest of
		// 100.00 plus an interest-first sum of 20.50 is stored as 120.50.
		if (StrUtil.hasText(val)) {
			BigDecimal interestFirst = new BigDecimal(val);
			interestSum = interestSum.add(interestFirst);
		}
		amountMap.put("interest", interestSum);
	}
}
