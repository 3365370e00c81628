/*
 * Handles REPAY on a PAID plan, moving it to OK_PAID. The after hook takes the repay amount and
 * checks the available amount, then updates the borrower's data from both. It credits the bonding
 * company for DAN borrows, then lets modifyBorrowStateIf settle the borrow. modifyPayer saves the
 * plan before the borrow check runs.
 */
package cylavan.core.borrowing.plan.repayment.state;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Map;

import cylavan.core.borrowing.borrow.BorrowType;
import cylavan.core.borrowing.borrow.ICylaVanBorrowLogic;
import cylavan.core.borrowing.borrow.CylaVanBorrow;
import cylavan.core.borrowing.plan.repayment.ICylaVanRepaymentPlanLogic;
import cylavan.core.borrowing.plan.repayment.CylaVanRepaymentPlan;
import cylavan.core.borrowing.plan.repayment.CylaVanRepaymentPlanWrapper;
import cylavan.core.borrowing.plan.repayment.RepaymentPlanAction;
import cylavan.core.borrowing.plan.repayment.RepaymentState;
import cylavan.core.fund.account.receipt.ICylaVanAccountReceiptLogic;
import cylavan.core.fund.tally.FundTallyType;

import org.springframework.stereotype.Service;

@Service
public class CylaVanRepaymentPlanStateHandlerPaidRepayLogic extends
		CylaVanRepaymentPlanStateHandlerRepayBaseLogic {

	public CylaVanRepaymentPlanStateHandlerPaidRepayLogic() {
		super();
		setCurrentState(RepaymentState.PAID);
		setActionEnum(RepaymentPlanAction.REPAY);
		setNextState(RepaymentState.OK_PAID);
	}

	@Override
	protected void extraHandleAfter(CylaVanRepaymentPlan target, Map<String, Object> args, Date time, RepaymentState oldState, RepaymentState newState) {
		// The repay amount and the available amount both come from the args, and both are needed
		// by modifyBorrowerData.
		BigDecimal repayAmount = getRepayAmount(target, args);
		// 检查是否有足够的可用金额
		BigDecimal availableAmount = checkAvailableAmount(target, args);
		modifyBorrowerData(target, args, availableAmount, repayAmount, time);
		modifyPayer(target, args, time);
		// With OK_PAID, this can fire PAY_OFF or REPAY on the borrow, depending on the borrow's
		// other plans.
		modifyBorrowStateIf(target, args, newState, time);
	}

	/**
	 * Does nothing unless the borrow type is DAN. For DAN it credits the borrow's bonding company,
	 * records the repaid amount, saves the plan and clears its cache.
	 */
	private void modifyPayer(CylaVanRepaymentPlan target, Map<String, Object> args, Date time) {
		// 单标借款：本金、利息、罚息分别记入担保公司回款账户
		if (target.getBorrowType() == BorrowType.DAN ) {
			ICylaVanBorrowLogic borrowLogic = getService(ICylaVanBorrowLogic.class);
			CylaVanBorrow borrow = borrowLogic.getEntity(target.getBorrowId());
			// 公司账户相应回款增加（本息罚息）
			ICylaVanAccountReceiptLogic receiptLogic = getService(ICylaVanAccountReceiptLogic.class);
			// Each part is posted as its own tally type and only when it is above zero. compareTo
			// ignores scale, so both 0 and 0.00 are skipped. Example: capital 1000.00, interest
			// 50.00 and late fee 0.00 give two entries.
			if (target.getCapital().compareTo(new BigDecimal("0.00")) > 0) {
				receiptLogic.modifyAvailableAmountWithTallyCreateNoTran(
						borrow.getBondingCompanyId(), FundTallyType.RECEIPT_CAPITAL,
						target.getCapital(), target.getCylaVanRepaymentPlanId(), "", time);
			}
			if (target.getInterest().compareTo(new BigDecimal("0.00")) > 0) {
				receiptLogic.modifyAvailableAmountWithTallyCreateNoTran(
						borrow.getBondingCompanyId(), FundTallyType.RECEIPT_INTEREST,
						target.getInterest(), target.getCylaVanRepaymentPlanId(), "", time);
			}
			if (target.getLateFee().compareTo(new BigDecimal("0.00")) > 0) {
				receiptLogic.modifyAvailableAmountWithTallyCreateNoTran(
						borrow.getBondingCompanyId(), FundTallyType.RECEIPT_LATE_FEE,
						target.getLateFee(), target.getCylaVanRepaymentPlanId(), "", time);
			}
			// 设置还款计划实际还款额
			CylaVanRepaymentPlanWrapper wrapper = (CylaVanRepaymentPlanWrapper) target
					.getEntityWrapper();
			// The repaid amount is taken from the wrapper's getCapitalInterestLateFee.
			target.setRepaidAmount(wrapper.getCapitalInterestLateFee());
			saveEntity(target);
			ICylaVanRepaymentPlanLogic repaymentPlanLogic = getService(ICylaVanRepaymentPlanLogic.class);
			// The cache is cleared after the save, so that modifyBorrowStateIf and later reads do
			// not see a stale plan.
			repaymentPlanLogic.resetCache(target.getCylaVanRepaymentPlanId());
		}
	}
}
