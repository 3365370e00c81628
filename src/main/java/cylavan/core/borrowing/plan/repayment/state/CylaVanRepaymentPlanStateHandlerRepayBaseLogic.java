/*
 * Performs a repayment on a repayment plan and updates both sides of the loan. repay runs the
 * steps in order: it reads the requested amount from args and caps it at the plan's capital,
 * interest and late fee due, checks that the borrower's balance covers it, deducts each fee part
 * from the borrower as its own fund tally, saves the plan and resets its cache, updates the
 * bidders' receipt plans through the inherited hooks, and finally updates the borrow state. A
 * repayment counts as partial when the amount differs from the total due.
 */
package cylavan.core.borrowing.plan.repayment.state;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;

import luna.core.exception.LunaLogicException;

import cylavan.core.borrowing.plan.receipt.ICylaVanReceiptPlanLogic;
import cylavan.core.borrowing.plan.receipt.CylaVanReceiptPlan;
import cylavan.core.borrowing.plan.receipt.CylaVanReceiptPlanCondition;
import cylavan.core.borrowing.plan.receipt.ReceiptAttribute;
import cylavan.core.borrowing.plan.repayment.ICylaVanRepaymentPlanLogic;
import cylavan.core.borrowing.plan.repayment.CylaVanRepaymentPlan;
import cylavan.core.borrowing.plan.repayment.CylaVanRepaymentPlanWrapper;
import cylavan.core.borrowing.plan.repayment.RepaymentState;
import cylavan.core.fund.account.all.ICylaVanAccountAllLogic;
import cylavan.core.fund.tally.FundTallyType;

public abstract class CylaVanRepaymentPlanStateHandlerRepayBaseLogic extends CylaVanRepaymentPlanStateHandlerReceiptBaseLogic {

	/**
	 * Gets the amount through getRepayAmount, so it throws the same LunaLogicException when args
	 * lacks "repayAmount".
	 */
	protected boolean isPayPartial(CylaVanRepaymentPlan target, Map<String, Object> args) {
		BigDecimal repayAmount = getRepayAmount(target, args);
		return isPayPartial(target, args, repayAmount);
	}

	/**
	 * 判断是否为部分还款
	 * @param target
	 * @param args
	 * @param repayAmount
	 * @return
	 */
	protected boolean isPayPartial(CylaVanRepaymentPlan target, Map<String, Object> args, BigDecimal repayAmount) {
		CylaVanRepaymentPlanWrapper wrapper = (CylaVanRepaymentPlanWrapper)target.getEntityWrapper();
		// compareTo ignores scale, so 100.0 and 100.00 count as equal. When the amount comes from
		// getRepayAmount it never exceeds the total due, so any difference means less was paid,
		// e.g. 60.00 against 100.00 due.
		if (wrapper.getCapitalInterestLateFee().compareTo(repayAmount) != 0) {
			return true;
		}
		return false;
	}

	/**
	 * 获取还款金额
	 * @param target
	 * @param args
	 * @return
	 */
	protected BigDecimal getRepayAmount(CylaVanRepaymentPlan target, Map<String, Object> args) {
		if (args != null && args.containsKey("repayAmount")) {
			// Parses through toString, so a number or a numeric string both work; a non-numeric
			// value throws NumberFormatException, and a null stored under the key throws
			// NullPointerException.
			BigDecimal repayAmount = new BigDecimal(args.get("repayAmount").toString());

			CylaVanRepaymentPlanWrapper wrapper = (CylaVanRepaymentPlanWrapper)target.getEntityWrapper();
			if (wrapper.getCapitalInterestLateFee().compareTo(repayAmount) <= 0) {// 实际还款金额如果大于或等于计划还款金额，则按计划还款金额扣款
				return wrapper.getCapitalInterestLateFee();
			}

			// Example: 150.00 due and 200 requested gives 150.00; 80 requested gives 80.
			return repayAmount;
		}
		throw new LunaLogicException("args为空或不包含还款金额参数：repayAmount");
	}

	protected void repay(CylaVanRepaymentPlan target, Map<String, Object> args, RepaymentState newState, Date time) {
		// The amount and balance checks run before any account change, so a short balance throws
		// before anything is deducted. Borrower data is updated before the bidders' data and the
		// borrow state.
		BigDecimal repayAmount 		= getRepayAmount(target, args);
		BigDecimal availableAmount 	= checkAvailableAmount(target, args);
		modifyBorrowerData(target, args, availableAmount, repayAmount, time);
		modifyBidderData(target, args, time);
		modifyBorrowStateIf(target, args, newState, time);
	}

	@Override
	protected List<CylaVanReceiptPlan> getReceiptPlans(Long repaymentPlanId) {
		// Selects every receipt plan linked to the given repayment plan id.
		CylaVanReceiptPlanCondition cd = new CylaVanReceiptPlanCondition();
		cd.eqRepaymentPlanId(repaymentPlanId);
		ICylaVanReceiptPlanLogic receiptPlanLogic = getService(ICylaVanReceiptPlanLogic.class);
		return receiptPlanLogic.getItems(cd);
	}

	/**
	 * 修改投资者数据
	 * @param target
	 * @param args
	 * @param time
	 */
	private void modifyBidderData(CylaVanRepaymentPlan target, Map<String, Object> args, Date time) {
		// Loads the receipt plans by the plan's id and hands them to the inherited overload that
		// updates each one.
		List<CylaVanReceiptPlan> receiptPlans = getReceiptPlans(target.getId());
		modifyBidderData(target, receiptPlans, args, time);		// 修改多笔收款投资人数据
	}

	@Override
	protected FundTallyType getReceiptInterestTallyType() {
		return FundTallyType.RECEIPT_INTEREST;			// 修改投资者账户成功收取利息记流水
	}

	@Override
	protected FundTallyType getReceiptCapitalTallyType() {
		return FundTallyType.RECEIPT_CAPITAL;			// 修改投资者账户成功收取本金记流水
	}

	@Override
	protected BigDecimal getReceiptInterest(Map<String, Object> args, CylaVanReceiptPlan plan) {
		// Returns the plan's full scheduled interest and ignores args; the capital and late-fee
		// hooks below do the same.
		return plan.getInterest();
	}

	@Override
	protected BigDecimal getReceiptCapital(Map<String, Object> args, CylaVanReceiptPlan plan) {
		return plan.getCapital();
	}

	@Override
	protected BigDecimal getLateFee(Map<String, Object> args, CylaVanReceiptPlan p) {
		return p.getLateFee();
	}

	@Override
	protected void extraHandle4ReceiptPlan(CylaVanReceiptPlan plan, BigDecimal capitalInterest, Map<String, Object> args, Date time) {
		// Adds the amount onto what is already repaid, so getRepaidAmount must not be null.
		plan.setRepaidAmount(plan.getRepaidAmount().add(capitalInterest));
		if (plan.getState() == RepaymentState.OK) {	// 仅全部还款后，才标记需要短信通知
			plan.setBool(ReceiptAttribute.NEED_SMS_NOTIFY, true);
		}
	}

	/**
	 * 修改用户借款数据
	 * @param target
	 * @param args
	 * @param availableAmount
	 * @param repayAmount
	 * @param time
	 */
	protected void modifyBorrowerData(CylaVanRepaymentPlan target, Map<String, Object> args, BigDecimal availableAmount, BigDecimal repayAmount, Date time) {
		//修正客户账户资金，扣除本金、利息和逾期费
		ICylaVanAccountAllLogic accountAllLogic = getService(ICylaVanAccountAllLogic.class);
		// Each part is deducted only when it is above zero. availableAmount is the running
		// balance, and it is reduced after each deduction.
		if (target.getCapital().compareTo(new BigDecimal("0.00")) > 0) {// 本金检查是否大于0
			accountAllLogic.subtractAvailableAmountNoTran(
				target.getUserId(),
				target.getCapital(),
				availableAmount,
				FundTallyType.REPAY_CAPITAL,
				target.getCylaVanRepaymentPlanId(),
				"", time
			);
			// Example: with a balance of 500, capital 100 and interest 20, the capital call gets
			// 500, the interest call gets 400 and the late-fee call gets 380.
			availableAmount = availableAmount.subtract(target.getCapital());
		}

		if (target.getInterest().compareTo(new BigDecimal("0.00")) > 0) {// 利息检查是否大于0
			accountAllLogic.subtractAvailableAmountNoTran(
				target.getUserId(),
				target.getInterest(),
				availableAmount,
				FundTallyType.REPAY_INTEREST,
				target.getCylaVanRepaymentPlanId(),
				"", time
			);
			availableAmount = availableAmount.subtract(target.getInterest());
		}

		if (target.getLateFee().compareTo(new BigDecimal("0.00")) > 0) {// 逾期费检查是否大于0
			accountAllLogic.subtractAvailableAmountNoTran(
				target.getUserId(),
				target.getLateFee(),
				availableAmount,
				FundTallyType.REPAY_LATE_FEE,
				target.getCylaVanRepaymentPlanId(),
				"", time
			);
			availableAmount = availableAmount.subtract(target.getLateFee());
		}

		//更新还款计划
		target.setRepaidAmount(target.getRepaidAmount().add(repayAmount));
		target.setRepaidDate(time);
		saveEntity(target);

		// 重置缓存
		ICylaVanRepaymentPlanLogic repaymentPlanLogic = getService(ICylaVanRepaymentPlanLogic.class);
		// Runs after saveEntity, so later reads of this plan see the saved values.
		repaymentPlanLogic.resetCache(target.getCylaVanRepaymentPlanId());
	}

	/**
	 * 检查客户是否有足够额度进行还款
	 * @param target
	 * @param args
	 */
	protected BigDecimal checkAvailableAmount(CylaVanRepaymentPlan target, Map<String, Object>args) {
		ICylaVanAccountAllLogic accountAllLogic = getService(ICylaVanAccountAllLogic.class);
		BigDecimal availableAmount = accountAllLogic.getUserAvailableAmountExculdeExperience(target.getUserId());
		BigDecimal repayAmount = getRepayAmount(target, args);
		// An equal balance passes: 100.00 against 100.00 is fine, while 99.99 throws with the plan
		// id.
		if (availableAmount.compareTo(repayAmount) < 0) {
			throw new LunaLogicException("用户没有足够的金额进行还款，planId=" + target.getId());
		}
		return availableAmount;
	}

}
