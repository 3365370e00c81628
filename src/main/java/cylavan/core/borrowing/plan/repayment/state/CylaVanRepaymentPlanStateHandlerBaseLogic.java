/*
 * Persists a repayment plan's state change and spreads it to linked records. modifyNewState saves
 * the new state and clears the plan and borrow caches. It then copies the state and actual expire
 * date onto every receipt plan of the plan, and closes open receipt transfers when the plan leaves
 * NORMAL. modifyBorrowStateIf is for subclass hooks: it looks at the borrow's other plans to
 * choose whether to fire PAY_OFF, REPAY or REPAYMENT_EXPIRE on the borrow. Each subclass fixes its
 * own transition in its constructor.
 */
package cylavan.core.borrowing.plan.repayment.state;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import luna.util.ArrayUtil;
import luna.util.state.StatePatternTargetDataType;

import cylavan.core.CylaVanStateHandlerBaseLogic;
import cylavan.core.borrowing.borrow.BorrowAction;
import cylavan.core.borrowing.borrow.BorrowState;
import cylavan.core.borrowing.borrow.ICylaVanBorrowLogic;
import cylavan.core.borrowing.borrow.CylaVanBorrow;
import cylavan.core.borrowing.borrow.CylaVanBorrowWrapper;
import cylavan.core.borrowing.borrow.state.ICylaVanBorrowStateLogic;
import cylavan.core.borrowing.plan.receipt.ICylaVanReceiptPlanLogic;
import cylavan.core.borrowing.plan.receipt.CylaVanReceiptPlan;
import cylavan.core.borrowing.plan.receipt.CylaVanReceiptPlanCondition;
import cylavan.core.borrowing.plan.receipt.transfer.ICylaVanReceiptTransferLogic;
import cylavan.core.borrowing.plan.receipt.transfer.CylaVanReceiptTransfer;
import cylavan.core.borrowing.plan.receipt.transfer.CylaVanReceiptTransferCondition;
import cylavan.core.borrowing.plan.receipt.transfer.ReceiptTransferAction;
import cylavan.core.borrowing.plan.receipt.transfer.ReceiptTransferState;
import cylavan.core.borrowing.plan.receipt.transfer.state.ICylaVanReceiptTransferStateLogic;
import cylavan.core.borrowing.plan.repayment.ICylaVanRepaymentPlanLogic;
import cylavan.core.borrowing.plan.repayment.CylaVanRepaymentPlan;
import cylavan.core.borrowing.plan.repayment.CylaVanRepaymentPlanCondition;
import cylavan.core.borrowing.plan.repayment.CylaVanRepaymentPlanWrapper;
import cylavan.core.borrowing.plan.repayment.RepaymentPlanAction;
import cylavan.core.borrowing.plan.repayment.RepaymentState;

/**
 * <p>处理还款计划的状态变化</p>
 */
public abstract class CylaVanRepaymentPlanStateHandlerBaseLogic extends
		CylaVanStateHandlerBaseLogic<CylaVanRepaymentPlan, RepaymentState, RepaymentPlanAction>
		implements ICylaVanRepaymentPlanStateHandlerLogic {

	@Override
	public Class<CylaVanRepaymentPlan> getEntityClass() {
		return CylaVanRepaymentPlan.class;
	}

	@Override
	protected StatePatternTargetDataType getStateManageType() {
		return StatePatternTargetDataType.REPAYMENT_PLAN;
	}

	@Override
	protected void modifyNewState(CylaVanRepaymentPlan target, Map<String, Object> args, RepaymentState newState, Date time) {
		// The old state is read before it is overwritten, because closeReceiptTransfersIf decides
		// from the old and new pair.
		RepaymentState oldState = target.getState();
		target.setState(newState);
		saveEntity(target);
		ICylaVanRepaymentPlanLogic repaymentPlanLogic = getService(ICylaVanRepaymentPlanLogic.class);
		// The cache is cleared only after saveEntity, so the next cached read gets the new state.
		// The borrow's cache is cleared by borrowId as well.
		repaymentPlanLogic.resetCache(target.getId());
		
		ICylaVanBorrowLogic borrowLogic = getService(ICylaVanBorrowLogic.class);
		borrowLogic.resetCache(target.getBorrowId());
		
		ICylaVanReceiptPlanLogic receiptPlanLogic = getService(ICylaVanReceiptPlanLogic.class);
		CylaVanReceiptPlanCondition cd = new CylaVanReceiptPlanCondition();
		cd.eqRepaymentPlanId(target.getCylaVanRepaymentPlanId());
		List<CylaVanReceiptPlan> plans = receiptPlanLogic.getItems(cd);
		for (CylaVanReceiptPlan p : plans) {
			// Each receipt plan gets the repayment plan's state value and its actual expire date,
			// so they mirror the repayment plan. If no receipt plans match, the loop does nothing
			// and an empty list is passed on.
			p.setState(newState);
			p.setExpireDateActual(target.getExpireDateActual());
			receiptPlanLogic.saveEntity(p);
			receiptPlanLogic.resetCache(p.getCylaVanReceiptPlanId());
		}
		
		closeReceiptTransfersIf(plans, oldState, newState, time);
	}

	private void closeReceiptTransfersIf(List<CylaVanReceiptPlan> plans,
			RepaymentState oldState, RepaymentState newState, Date time) {
		// Acts only on a move out of NORMAL. For example, NORMAL to EXPIRE closes transfers, but
		// EXPIRE to OK and NORMAL to NORMAL return here.
		if (oldState != RepaymentState.NORMAL || newState == RepaymentState.NORMAL) return;
		// Collects the ids of the receipt plans through the named field, so that only transfers of
		// this plan's receipt plans are matched.
		List<Long> receiptPlanIds = ArrayUtil.toList("_cylaVanReceiptPlanId", plans);
		CylaVanReceiptTransferCondition cd = new CylaVanReceiptTransferCondition();
		cd.inState(ReceiptTransferState.NORMAL);
		cd.inReceiptPlanIds(receiptPlanIds);
		ICylaVanReceiptTransferLogic logic = getService(ICylaVanReceiptTransferLogic.class);
		List<CylaVanReceiptTransfer> receiptTransfers = logic.getItems(cd);
		// Returns early when nothing is open, so the state service is not fetched.
		if (receiptTransfers.isEmpty()) return;
		ICylaVanReceiptTransferStateLogic stateLogic = getService(ICylaVanReceiptTransferStateLogic.class);
		for (CylaVanReceiptTransfer transfer : receiptTransfers) {
			// Each open transfer gets the CLOSE action with null args and the same time as the
			// plan's change.
			stateLogic.handleNoTran(transfer, ReceiptTransferAction.CLOSE, null, time);
		}
	}

	/**
	 * Reads the borrow from the cache only for its wrapper and state checks. Before any action is
	 * fired, it reloads the borrow through borrowStateLogic.getEntity and passes that copy on. The
	 * cache reset at the end runs on every path, including when no action fires.
	 */
	protected void modifyBorrowStateIf(CylaVanRepaymentPlan target, Map<String, Object> args, RepaymentState newState, Date time) {
		ICylaVanBorrowStateLogic borrowStateLogic = getService(ICylaVanBorrowStateLogic.class);
		ICylaVanBorrowLogic borrowLogic = getService(ICylaVanBorrowLogic.class);
		CylaVanBorrow borrow = (CylaVanBorrow) borrowLogic.getValueFromCache(target.getBorrowId());
		CylaVanBorrowWrapper borrowWrapper = (CylaVanBorrowWrapper) borrow.getEntityWrapper();
		// For OK and OK_PAID, the other plans of the same borrow are scanned, leaving this plan
		// out, since its new state has already been saved.
		if (newState == RepaymentState.OK || newState == RepaymentState.OK_PAID) {
			CylaVanRepaymentPlanCondition cd = new CylaVanRepaymentPlanCondition();
			cd.excludePlanIds(target.getId());
			cd.inBorrowIds(target.getBorrowId());
			List<CylaVanRepaymentPlan> otherPlansOfThisBorrow = getItems(cd);
			boolean hasNotDonePlan = false;
			boolean hasExpirePlan = false;
			for (CylaVanRepaymentPlan p : otherPlansOfThisBorrow) {	
				CylaVanRepaymentPlanWrapper wrapper = (CylaVanRepaymentPlanWrapper) p.getEntityWrapper();
				if (wrapper.isNotDoneYet()) {
					hasNotDonePlan = true;
				}
				if (wrapper.isExpire()) {
					hasExpirePlan = true;
				}
			}
			// PAY_OFF comes first when no other plan is unfinished, even if the borrow is expired.
			// Example: with three plans, if this one is now OK and one other is unfinished, there
			// is no PAY_OFF. REPAY fires instead, but only when the borrow is expired and no other
			// plan is expired.
			if (!hasNotDonePlan) {
				borrow = borrowStateLogic.<CylaVanBorrow>getEntity(target.getBorrowId());
				borrowStateLogic.handleNoTran(borrow, BorrowAction.PAY_OFF, args, time);
			} else if (borrowWrapper.isExpire() && !hasExpirePlan) {
				borrow = borrowStateLogic.<CylaVanBorrow>getEntity(target.getBorrowId());
				borrowStateLogic.handleNoTran(borrow, BorrowAction.REPAY, args, time);
			}
		} else if (newState == RepaymentState.EXPIRE && borrow.getBorrowState() == BorrowState.REPAYMENT) {
			borrow = borrowStateLogic.<CylaVanBorrow>getEntity(target.getBorrowId());
			borrowStateLogic.handleNoTran(borrow, BorrowAction.REPAYMENT_EXPIRE, args, time);
		}
		// borrow may be the reloaded copy here, but it has the same id, so the right cache entry
		// is cleared.
		borrowLogic.resetCache(borrow.getCylaVanBorrowId());
	}

}
