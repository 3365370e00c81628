/*
 * Handles EXPIRE on a NORMAL repayment plan and moves it to EXPIRE. The before hook stamps the
 * actual expire date, and the after hook may move the borrow.
 */
package cylavan.core.borrowing.plan.repayment.state;

import java.util.Date;
import java.util.Map;

import cylavan.core.borrowing.plan.repayment.CylaVanRepaymentPlan;
import cylavan.core.borrowing.plan.repayment.RepaymentPlanAction;
import cylavan.core.borrowing.plan.repayment.RepaymentState;

import org.springframework.stereotype.Service;

@Service
public class CylaVanRepaymentPlanStateHandlerNormalExpireLogic extends
		CylaVanRepaymentPlanStateHandlerBaseLogic {

	public CylaVanRepaymentPlanStateHandlerNormalExpireLogic() {
		super();
		setCurrentState(RepaymentState.NORMAL);
		setActionEnum(RepaymentPlanAction.EXPIRE);
		setNextState(RepaymentState.EXPIRE);
	}

	@Override
	protected void extraHandleBefore(CylaVanRepaymentPlan target, Map<String, Object> args, Date time, RepaymentState oldState, RepaymentState newState) {
		// modifyNewState copies the target's actual expire date onto its receipt plans, so this
		// stamp reaches them only if it is set before that call.
		target.setExpireDateActual(time);
	}

	@Override
	protected void extraHandleAfter(CylaVanRepaymentPlan target,
			Map<String, Object> args, Date time, RepaymentState oldState, RepaymentState newState) {
		// With newState EXPIRE, this fires REPAYMENT_EXPIRE on the borrow only if the borrow is
		// still in REPAYMENT.
		modifyBorrowStateIf(target, args, newState, time);
	}

}
