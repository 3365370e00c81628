/*
 * Turns a borrow and its bids into receipt plans, one per bid per plan, and repayment plans, one
 * per plan. calculate first calls fillReceiptPlans, which asks the subclass for the plan count,
 * the expire dates and a map from plan index (starting at 1) to bid id to a [capital, interest]
 * pair, then builds a receipt for each bid in each plan. It then gathers the receipts of each plan
 * index and sums them into one repayment plan. Two protected hooks let subclasses change the
 * interest shown on receipts and record extra data; by default they leave interest unchanged and
 * record nothing.
 */
package cylavan.core.borrowing.calculator;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import luna.util.ArrayUtil;

import cylavan.core.borrowing.bid.CylaVanBid;
import cylavan.core.borrowing.bid.CylaVanBidWrapper;
import cylavan.core.borrowing.borrow.CylaVanBorrow;
import cylavan.core.borrowing.plan.receipt.CylaVanReceiptPlan;
import cylavan.core.borrowing.plan.receipt.ReceiptAttribute;
import cylavan.core.borrowing.plan.repayment.CylaVanRepaymentPlan;
import cylavan.core.borrowing.plan.repayment.RepaymentState;
import cylavan.core.user.CylaVanUser;
import cylavan.core.user.CylaVanUserWrapper;

public abstract class CalculatorBase implements ICalculator {

	/**
	 * 根据出借期数确定有几组应还款明细
	 * @param borrow
	 * @return
	 */
	protected abstract int getPlanGroupCount(CylaVanBorrow borrow);

	/**
	 * 获取每期的过期日期
	 * @param time
	 * @param borrow
	 * @return
	 */
	protected abstract List<Date> getExpireDates(Date time, CylaVanBorrow borrow);

	/**
	 * 获取以出价为单位的各期出借明细数据，包含每期应收本金和利息
	 * @param borrow
	 * @param bids
	 * @return
	 */
	protected abstract Map<Integer, Map<Long, List<BigDecimal>>> getCapitalInterestMap(CylaVanBorrow borrow,
																					   List<CylaVanBid> bids);

	/**
	 * Receipts are appended plan by plan and, within a plan, in bid order, which gives the
	 * ascending plan-index order getReceiptPlans depends on; fewer expire dates than plans makes
	 * get throw IndexOutOfBoundsException, and a bid id missing from the detail map leaves
	 * bidAmountData null.
	 */
	protected void fillReceiptPlans(CylaVanBorrow borrow, List<CylaVanBid> bids,
									Map<Long, CylaVanUser> users, Date time,
									List<CylaVanReceiptPlan> receiptPlans,
								    Map<String, Object> extra) {
		int planGroupCount = getPlanGroupCount(borrow);
		List<Date> expireDates = getExpireDates(time, borrow);
		Map<Integer, Map<Long, List<BigDecimal>>> capitalInterestDetailMap = getCapitalInterestMap(borrow, bids);

		for (int i = 0; i < planGroupCount; i++) {
			Date expireDate = expireDates.get(i);
			int planIndex =  i + 1;
			Map<Long, List<BigDecimal>> bidAmountDataMap = capitalInterestDetailMap.get(planIndex);
			for (CylaVanBid bid : bids) {
				Long bidId = bid.getId();
				List<BigDecimal> bidAmountData = bidAmountDataMap.get(bidId);
				BigDecimal capital = bidAmountData.get(0);
				BigDecimal interest = bidAmountData.get(1);
				// The unwrapped interest is kept as the plan's real interest, while the value
				// stored as interest goes through wrapInterest4Receipt and may differ.
				BigDecimal interestCalculated = interest;

				// 处理每期利息 主要用于日一次性还本付息的最后一次应收计划的利息处理（计息后再累计本金利息）
				extraHandleInterest4ReceiptPlan(bid, interest, extra);

				CylaVanReceiptPlan plan = getReceiptPlan(borrow, bid, time, expireDate, capital,
														 wrapInterest4Receipt(interest),
														 interestCalculated,
														 planIndex);
				plan.setBool(ReceiptAttribute.VIP, isReceiptPlanVip(bid, users.get(bid.getUserId())));
				receiptPlans.add(plan);
			}
		}
	}

	/**
	 * A missing user means not VIP even if the bid is; otherwise either the bid or the user being
	 * VIP is enough, and the entity wrappers must be CylaVanBidWrapper and CylaVanUserWrapper or
	 * the casts throw ClassCastException.
	 */
	private boolean isReceiptPlanVip(CylaVanBid bid, CylaVanUser user) {
		if (user != null) {
			CylaVanBidWrapper bidWrapper = (CylaVanBidWrapper)bid.getEntityWrapper();
			CylaVanUserWrapper userWrapper = (CylaVanUserWrapper)user.getEntityWrapper();
			// 出价或出借人其中之一是vip才算
			if (bidWrapper.isVip() || userWrapper.isVip()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Called once per bid per plan before the receipt is built; here it records nothing.
	 */
	protected void extraHandleInterest4ReceiptPlan(CylaVanBid bid, BigDecimal interest,
														   Map<String, Object> extra) {
		return;
	}

	/**
	 * Gives the interest stored on the receipt; here the value is passed through as is.
	 */
	protected BigDecimal wrapInterest4Receipt(BigDecimal actulaInterest) {
		return actulaInterest;
	}

	/**
	 * Runs only the subclass's detail calculation for a throwaway borrow and one bid of the given
	 * amount, then sums the interest column over every plan without producing plans, e.g. with the
	 * day-interest calculator 10000 at 0.12 for 30 gives 10000*0.12*30/360=100.00.
	 */
	@Override
	public BigDecimal getInterest(BigDecimal amount, BigDecimal rate, int timeCount) {

		CylaVanBorrow borrow = new CylaVanBorrow();
		borrow.setRate(rate);
		borrow.setTimeCount(timeCount);

		CylaVanBid bid = new CylaVanBid();
		bid.setAmount(amount);
		bid.setCylaVanBidId(0L);
		List<CylaVanBid> bids = ArrayUtil.toList(bid);

		Map<Integer, Map<Long, List<BigDecimal>>> data = getCapitalInterestMap(borrow, bids);
		BigDecimal interest = BigDecimal.ZERO;

		for (Map.Entry<Integer, Map<Long, List<BigDecimal>>> en1 : data.entrySet()) {
			for (Map.Entry<Long, List<BigDecimal>> en2 : en1.getValue().entrySet()) {
				interest = interest.add(en2.getValue().get(1));
			}
		}
		return interest;
	}

	/**
	 * 生成应收计划和还款计划
	 * @param borrow 借款信息
	 * @param bids 出借方投标信息（至少有一条数据）
	 * @param time 时间（借款标结果生成的当前时间，一般用于设置单据的生成时间）
	 * @param extra 其他参数有可能传递一些处理的数据，如出价利息总汇总map
	 */
	@Override
	public void calculate(CylaVanBorrow borrow, List<CylaVanBid> bids,
						  Map<Long, CylaVanUser> users, Date time,
						  List<CylaVanRepaymentPlan> repaymentPlans,
						  List<CylaVanReceiptPlan> receiptPlans,
						  Map<String, Object> extra) {

		// step 1 借款明细生成出借明细
		fillReceiptPlans(borrow, bids, users, time, receiptPlans, extra);

		// step 2 出借明细生成统一期数明细数据
		int planIndexCount = getPlanGroupCount(borrow);
		// Plan indexes run from 1 to the count, matching the keys of the detail map.
		for (int i = 1; i <= planIndexCount; i++) {
			List<CylaVanReceiptPlan> plans = getReceiptPlans(i, receiptPlans);
			repaymentPlans.add(getRepaymentPlan(borrow, plans, time));
		}
	}

	/**
	 * 获取相同期数的出价的应收明细，如期数是第二期，则取出第二期所有出价明细
	 * @param planIndex
	 * @param allReceiptPlans
	 * @return
	 */
	protected List<CylaVanReceiptPlan> getReceiptPlans(int planIndex, List<CylaVanReceiptPlan> allReceiptPlans) {
		// Assumes allReceiptPlans is sorted by ascending plan index, as fillReceiptPlans adds
		// them, because the scan stops at the first higher index and an unsorted list would lose
		// receipts.
		List<CylaVanReceiptPlan> target = new ArrayList<>();
		for (CylaVanReceiptPlan p : allReceiptPlans) {
			if (p.getPlanIndex() == planIndex) {
				target.add(p);
			} else if (p.getPlanIndex() > planIndex) {
				break;
			}
		}
		return target;
	}

	/**
	 * 根据借款出借明细数据返回应收计划实例
	 * @param borrow
	 * @param bid
	 * @param time
	 * @param expireDate
	 * @param caption
	 * @param interest
	 * @param interestCalculated
	 * @param planIndex
	 * @return
	 */
	protected CylaVanReceiptPlan getReceiptPlan(CylaVanBorrow borrow,
												 CylaVanBid bid,
												 Date time,
												 Date expireDate,
												 BigDecimal caption,
												 BigDecimal interest,
												 BigDecimal interestCalculated,
												 int planIndex) {
		// Each receipt starts in NORMAL state with pay date 0 and pay amount 0.00, and both
		// current and original owner are the bidder.
		CylaVanReceiptPlan plan = new CylaVanReceiptPlan();
		plan.setCreatedDate(time);
		plan.setUserId(bid.getUserId());								// 当月受益人id
		plan.setOriginalUserId(bid.getUserId());						// 原始投标人id
		plan.setExpireDate(expireDate);							// 还款失效时间
		plan.setBorrowId(borrow.getId());						// 借款id
		plan.setBorrowerId(borrow.getUserId());					// 借款人
		plan.setBidId(bid.getId());								// 出价id
		plan.setCapital(caption);								// 当月本金
		plan.setInterest(interest);								// 当月利息
		plan.setInterestCalculated(interestCalculated);			// 当月真实利息
		plan.setPlanIndex(planIndex);							// 期数(1、2、3等自然数)
		plan.setState(RepaymentState.NORMAL);					// 还款状态
		plan.setPayDateLong(0L);								// 实际还款日期
		plan.setPayAmount(new BigDecimal("0.00"));				// 实际还款本息和
		// 通用实例化设置
		plan.setBorrowType(borrow.getBorrowType());				// 借款类型
		plan.setInterestCalculationType(borrow.getInterestCalculationType()); // 利率计算方式
		plan.setReference1(borrow.getReference1());				// 参考1
		plan.setReference2(borrow.getReference2());				// 参考2
		plan.setReference3(borrow.getReference3());				// 参考3
		return plan;
	}

	/**
	 * 根据应收计划获取还款计划（期数对应预期的还款数据）
	 * @param borrow
	 * @param receiptPlans
	 * @return
	 */
	protected CylaVanRepaymentPlan getRepaymentPlan(CylaVanBorrow borrow,
													 List<CylaVanReceiptPlan> receiptPlans,
													 Date time) {
		// Capital and interest are sums over the plan's receipts, so where receipt interest is
		// wrapped the repayment carries the wrapped value, not interestCalculated.
		BigDecimal caption = BigDecimal.ZERO;
		BigDecimal interest = BigDecimal.ZERO;
		for (CylaVanReceiptPlan receipt : receiptPlans) {
			caption = caption.add(receipt.getCapital());
			interest = interest.add(receipt.getInterest());
		}
		CylaVanRepaymentPlan plan = new CylaVanRepaymentPlan();
		plan.setCreatedDate(time);
		plan.setUserId(borrow.getUserId());
		plan.setBorrowId(borrow.getId());
		// Expire date, plan index and state come from the first receipt; an empty list, as with no
		// bids, throws IndexOutOfBoundsException.
		plan.setExpireDateLong(receiptPlans.get(0).getExpireDateLong());
		plan.setCapital(caption);
		plan.setInterest(interest);
		plan.setPlanIndex(receiptPlans.get(0).getPlanIndex());
		plan.setState(receiptPlans.get(0).getState());
		// 通用实例化设置
		plan.setBorrowType(borrow.getBorrowType());
		plan.setInterestCalculationType(borrow.getInterestCalculationType());
		plan.setReference1(borrow.getReference1());
		plan.setReference2(borrow.getReference2());
		plan.setReference3(borrow.getReference3());
		return plan;
	}

}
