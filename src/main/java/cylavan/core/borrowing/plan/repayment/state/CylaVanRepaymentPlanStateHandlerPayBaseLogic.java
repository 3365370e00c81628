/*
 * Pays a repayment plan's due amounts on the borrower's behalf once its state changes, and then
 * credits the bidders. pay loads the borrow, its receipt plans and the IPayHandler for the borrow
 * type, and fetches every related user in one query. It sums what the handler says to pay. If that
 * sum is positive, it checks and debits the bonding company for DAN borrows, then stamps the
 * repayment plan. The payHandler and allRelateUserMap entries that handleBidder puts into args are
 * read back by the overridden getReceipt*, tally-note and extraHandle4ReceiptPlan hooks during
 * modifyBidderData, so those entries must be set before that call.
 */
package cylavan.core.borrowing.plan.repayment.state;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import luna.core.exception.LunaLogicException;
import luna.util.ArrayUtil;
import luna.util.MiscUtil;

import cylavan.core.borrowing.borrow.BorrowType;
import cylavan.core.borrowing.borrow.ICylaVanBorrowLogic;
import cylavan.core.borrowing.borrow.CylaVanBorrow;
import cylavan.core.borrowing.plan.pay.IPayHandler;
import cylavan.core.borrowing.plan.pay.PayTypeUtil;
import cylavan.core.borrowing.plan.receipt.CylaVanReceiptPlan;
import cylavan.core.borrowing.plan.receipt.CylaVanReceiptPlanWrapper;
import cylavan.core.borrowing.plan.receipt.ReceiptAttribute;
import cylavan.core.borrowing.plan.repayment.ICylaVanRepaymentPlanLogic;
import cylavan.core.borrowing.plan.repayment.CylaVanRepaymentPlan;
import cylavan.core.borrowing.plan.repayment.RepaymentState;
import cylavan.core.fund.account.all.ICylaVanAccountAllLogic;
import cylavan.core.fund.tally.FundTallyType;
import cylavan.core.user.ICylaVanUserLogic;
import cylavan.core.user.CylaVanUser;
import cylavan.core.user.CylaVanUserCondition;
import cylavan.core.user.CylaVanUserWrapper;

public abstract class CylaVanRepaymentPlanStateHandlerPayBaseLogic extends
		CylaVanRepaymentPlanStateHandlerReceiptBaseLogic {
	

	/**
	 * Runs the payout after every state change this handler makes; oldState and newState are not
	 * consulted.
	 */
	@Override
	protected void extraHandleAfter(CylaVanRepaymentPlan target,
			Map<String, Object> args, Date time, RepaymentState oldState,
			RepaymentState newState) {
		pay(target, args, time);
	}
	
	private void pay(CylaVanRepaymentPlan target, Map<String, Object> args, Date time){
		ICylaVanBorrowLogic borrowLogic = getService(ICylaVanBorrowLogic.class);
		CylaVanBorrow borrow = borrowLogic.getEntity(target.getBorrowId());
		List<CylaVanReceiptPlan> receiptPlans = getReceiptPlans(target.getId());
		IPayHandler handler = PayTypeUtil.getHandler(target.getBorrowType());
		//准备数据
		Map<Long, CylaVanUser> allRelateUsers = getAllRelateUsers(borrow, target, receiptPlans);
		
		// Index 0 holds total capital and index 1 holds total interest, in the order
		// getPayCapitalInterest builds them.
		List<BigDecimal> payCapitalInterest = getPayCapitalInterest(receiptPlans, handler, allRelateUsers);
		//支付资金方
		BigDecimal payAmount = payCapitalInterest.get(0).add(payCapitalInterest.get(1));
		// For example, capital 100.00 plus interest 5.00 gives 105.00, so payment proceeds. If the
		// handler returns zero for every plan, nothing is debited, the plan is not stamped and no
		// bidder is credited.
		if(payAmount.compareTo(new BigDecimal("0.00")) > 0) {
			//检查资金方可用余额是否够用
			checkPayUserAvailableAmount(borrow, payAmount);
			handlePayer(payCapitalInterest, target, borrow, allRelateUsers, time);
		
			//处理投资方	
			handleBidder(target, args, handler, receiptPlans, allRelateUsers, time);
		}
	}

	/**
	 * A null args is replaced by a local map, so the caller's reference is not filled in; the two
	 * keys put here are what the receipt hooks cast back.
	 */
	private void handleBidder(CylaVanRepaymentPlan target, Map<String, Object> args, 
			IPayHandler handler, List<CylaVanReceiptPlan> receiptPlans, 
			Map<Long, CylaVanUser> allRelateUsers, Date time) {		
		if(args == null)
			args = new HashMap<String, Object>();
		
		args.put("payHandler", handler);
		args.put("allRelateUserMap", allRelateUsers);
		modifyBidderData(target, receiptPlans, args, time);
	}

	@Override
	protected FundTallyType getReceiptInterestTallyType() {
		return FundTallyType.RECEIPT_INTEREST_PAID;
	}

	@Override
	protected FundTallyType getReceiptCapitalTallyType() {
		return FundTallyType.RECEIPT_CAPITAL_PAID;
	}

	/**
	 * Only positive interest is passed to the handler, and a non-positive handler result becomes
	 * 0.00, which makes the base loop skip the interest tally. For example, interest 10.00 with a
	 * handler result of 0.0000 returns 0.00.
	 */
	@Override
	protected BigDecimal getReceiptInterest(Map<String, Object> args,
			CylaVanReceiptPlan plan) {
		if(plan.getInterest().compareTo(new BigDecimal("0.00")) > 0) {
			@SuppressWarnings("unchecked")
			Map<Long, CylaVanUser> allRelateUsers = (Map<Long, CylaVanUser>) args.get("allRelateUserMap"); 
			IPayHandler handler = (IPayHandler) args.get("payHandler");
			BigDecimal payAmount = handler.getPayInterest(plan.getInterest(), getPayHandlerArgs(allRelateUsers.get(plan.getUserId()), plan));
			if(payAmount.compareTo(new BigDecimal("0.0000")) > 0) 
				return payAmount;
		}
		return new BigDecimal("0.00");
	}

	/**
	 * Builds the note from the handler's interest percent; it returns an empty string when the
	 * interest or the rate is not positive.
	 */
	@Override
	protected String getReceiptInterestTallyNote(Map<String, Object> args,
			CylaVanReceiptPlan plan) {
		if(plan.getInterest().compareTo(new BigDecimal("0.00")) > 0) {
			@SuppressWarnings("unchecked")
			Map<Long, CylaVanUser> allRelateUsers = (Map<Long, CylaVanUser>) args.get("allRelateUserMap"); 
			IPayHandler handler = (IPayHandler) args.get("payHandler");
			BigDecimal rate = handler.getPayInterestPercent(getPayHandlerArgs(allRelateUsers.get(plan.getUserId()), plan));
			if(rate.compareTo(new BigDecimal("0.0000")) > 0) 
				return String.format("利息%1$s*垫付比例%2$s", MiscUtil.getMoneyFormat(plan.getInterest()), MiscUtil.getPercentFormat(rate));
		}
		return "";
	}

	/**
	 * Mirrors getReceiptInterest for capital, using the handler's getPayCapital on the plan's
	 * capital.
	 */
	@Override
	protected BigDecimal getReceiptCapital(Map<String, Object> args,
			CylaVanReceiptPlan plan) {
		if(plan.getCapital().compareTo(new BigDecimal("0.00")) > 0) {
			Map<Long, CylaVanUser> allRelateUsers = (Map<Long, CylaVanUser>) args.get("allRelateUserMap"); 
			IPayHandler handler = (IPayHandler) args.get("payHandler");
			BigDecimal payAmount = handler.getPayCapital(plan.getCapital(), getPayHandlerArgs(allRelateUsers.get(plan.getUserId()), plan));
			if(payAmount.compareTo(new BigDecimal("0.0000")) > 0)
				return payAmount;
		}
		return new BigDecimal("0.00");
	}

	@Override
	protected String getReceiptCapitalTallyNote(Map<String, Object> args,
			CylaVanReceiptPlan plan) {
		if(plan.getCapital().compareTo(new BigDecimal("0.00")) > 0) {
			Map<Long, CylaVanUser> allRelateUsers = (Map<Long, CylaVanUser>) args.get("allRelateUserMap"); 
			IPayHandler handler = (IPayHandler) args.get("payHandler");
			BigDecimal rate = handler.getPayCapitalPercent(getPayHandlerArgs(allRelateUsers.get(plan.getUserId()), plan));
			if(rate.compareTo(new BigDecimal("0.0000")) > 0)
				return String.format("本金%1$s*垫付比例%2$s", MiscUtil.getMoneyFormat(plan.getCapital()), MiscUtil.getPercentFormat(rate));
		}
		return "";
	}


	/**
	 * Always zero, so the base class never posts RECEIPT_LATE_FEE from this subclass and
	 * capitalInterest is just capital plus interest.
	 */
	@Override
	protected BigDecimal getLateFee(Map<String, Object> args,
			CylaVanReceiptPlan p) {
		return new BigDecimal("0.00");
	}


	/**
	 * Called by the base loop after the tallies; the stored rate comes from getPayCapitalPercent,
	 * and capitalInterest is the amount the base summed for this plan.
	 */
	@Override
	protected void extraHandle4ReceiptPlan(CylaVanReceiptPlan plan,
			BigDecimal capitalInterest, Map<String, Object> args, Date time) {
		Map<Long, CylaVanUser> allRelateUsers = (Map<Long, CylaVanUser>) args.get("allRelateUserMap"); 
		IPayHandler handler = (IPayHandler) args.get("payHandler");
		BigDecimal rate = handler.getPayCapitalPercent(getPayHandlerArgs(allRelateUsers.get(plan.getUserId()), plan));
		plan.setPayRate(rate);
		plan.setPayType(handler.getPayType());
		plan.setPayAmount(capitalInterest);
		plan.setPayDate(time);
		plan.setBool(ReceiptAttribute.NEED_SMS_NOTIFY, true);
	}

	/**
	 * For DAN borrows, capital and interest are taken from the bonding company as two separate
	 * tally entries.
	 */
	private void handlePayer(List<BigDecimal> payCapitalInterest,
			CylaVanRepaymentPlan target, CylaVanBorrow borrow,
			Map<Long, CylaVanUser> allRelateUsers, Date time) {
		BigDecimal capital = payCapitalInterest.get(0);
		BigDecimal interest = payCapitalInterest.get(1);
		BigDecimal payAmount = capital.add(interest);
		//处理担保公司账户
		if(borrow.getBorrowType() == BorrowType.DAN) {
			ICylaVanAccountAllLogic logic = getService(ICylaVanAccountAllLogic.class);
			BigDecimal availableAmount = logic.getUserAvailableAmountExculdeExperience(borrow.getBondingCompanyId());
			if(capital.compareTo(new BigDecimal("0.00")) > 0) {
				logic.subtractAvailableAmountNoTran(borrow.getBondingCompanyId(), capital, availableAmount, FundTallyType.PAY_CAPITAL, 
						target.getCylaVanRepaymentPlanId(), "", time);
				// The running balance is passed to the second debit. For example, with 500
				// available and capital 100, the interest debit receives 400 rather than the stale
				// 500.
				availableAmount = availableAmount.subtract(capital);
			}
			if(interest.compareTo(new BigDecimal("0.00")) > 0) {
				logic.subtractAvailableAmountNoTran(borrow.getBondingCompanyId(), interest, availableAmount, FundTallyType.PAY_INTEREST, 
						target.getCylaVanRepaymentPlanId(), "", time);
			}
		}
		
		// The repayment plan is saved, and its cache is reset, only when something was actually
		// paid.
		if(payAmount.compareTo(new BigDecimal("0.00")) > 0) {
			target.setPayAmount(payAmount);
			target.setPayDate(time);
			
			saveEntity(target);
			
			ICylaVanRepaymentPlanLogic repaymentPlanLogic = getService(ICylaVanRepaymentPlanLogic.class);
			repaymentPlanLogic.resetCache(target.getCylaVanRepaymentPlanId());
		}
		
	}

	/**
	 * Collects the bidder ids from the receipt plans and adds the borrower and the bonding
	 * company, then loads them all with one in-list condition.
	 */
	private Map<Long, CylaVanUser> getAllRelateUsers(CylaVanBorrow borrow,
			CylaVanRepaymentPlan plan, List<CylaVanReceiptPlan> receiptPlans) {
		List<Long> bidderIds = ArrayUtil.toList("_userId", receiptPlans);
		List<Long> userIds = new ArrayList<Long>(bidderIds);
		userIds.add(borrow.getUserId());
		userIds.add(borrow.getBondingCompanyId());
		CylaVanUserCondition cd = new CylaVanUserCondition();
		cd.inUserId(userIds);
		ICylaVanUserLogic userLogic = getService(ICylaVanUserLogic.class);
		List<CylaVanUser> users = userLogic.getItems(cd);
		Map<Long, CylaVanUser> allRelateUsers = ArrayUtil.toMap("_cylaVanUserId", users);
		return allRelateUsers;
	}

	/**
	 * Applies the handler to each plan's capital and interest with that bidder's VIP args and
	 * totals the results.
	 */
	private List<BigDecimal> getPayCapitalInterest(
			List<CylaVanReceiptPlan> receiptPlans, IPayHandler handler, Map<Long, CylaVanUser> allRelateUsers) {
		BigDecimal capital = BigDecimal.ZERO;
		BigDecimal interest = BigDecimal.ZERO;
		for(CylaVanReceiptPlan p : receiptPlans) {
			Map<String, Object> args = getPayHandlerArgs(allRelateUsers.get(p.getUserId()), p);
			capital = capital.add(handler.getPayCapital(p.getCapital(), args));
			interest = interest.add(handler.getPayInterest(p.getInterest(), args));
		}
		
		return ArrayUtil.toList(new BigDecimal[]{capital, interest});
	}
	
	/**
	 * A plan counts as VIP if either the user's wrapper or the receipt plan's wrapper says so;
	 * PARAM_IS_VIP is the only key given to the handler.
	 */
	private Map<String, Object> getPayHandlerArgs(CylaVanUser user, CylaVanReceiptPlan plan){
		CylaVanUserWrapper userWrapper = (CylaVanUserWrapper) user.getEntityWrapper();
		CylaVanReceiptPlanWrapper planWrapper = (CylaVanReceiptPlanWrapper) plan.getEntityWrapper();
		boolean isVip = userWrapper.isVip() || planWrapper.isVip();
		Map<String, Object> args = new HashMap<String, Object>();
		args.put("PARAM_IS_VIP", isVip);
		return args;
	}
	
	/**
	 * Only DAN borrows are checked; other borrow types pass without any balance lookup.
	 */
	private void checkPayUserAvailableAmount(CylaVanBorrow borrow,
			BigDecimal payAmount) {
		if(borrow.getBorrowType() == BorrowType.DAN) {
			ICylaVanAccountAllLogic logic = getService(ICylaVanAccountAllLogic.class);
			BigDecimal availableAmount = logic.getUserAvailableAmountExculdeExperience(borrow.getBondingCompanyId());
			if(availableAmount.compareTo(payAmount) < 0)
				throw new LunaLogicException("担保公司可用金额不足，担保公司Id=" + borrow.getBondingCompanyId());
		}
	}
	

}
