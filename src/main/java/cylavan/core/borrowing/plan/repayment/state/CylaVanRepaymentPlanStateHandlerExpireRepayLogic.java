/*
 * Handles REPAY on an expired repayment plan and moves it to OK. After the change it calls the
 * inherited repay with the new state. It differs from the NORMAL repay handler only in the state
 * it starts from.
 */
package cylavan.core.borrowing.plan.repayment.state;

import java.util.Date;
import java.util.Map;

import cylavan.core.borrowing.plan.repayment.CylaVanRepaymentPlan;
import cylavan.core.borrowing.plan.repayment.RepaymentPlanAction;
import cylavan.core.borrowing.plan.repayment.RepaymentState;

import org.springframework.stereotype.Service;

@Service
public class CylaVanRepaymentPlanStateHandlerExpireRepayLogic extends
		CylaVanRepaymentPlanStateHandlerRepayBaseLogic {

	public CylaVanRepaymentPlanStateHandlerExpireRepayLogic() {
		super();
		setCurrentState(RepaymentState.EXPIRE);
		setActionEnum(RepaymentPlanAction.REPAY);
		setNextState(RepaymentState.OK);
	}

	@Override
	protected void extraHandleAfter(CylaVanRepaymentPlan target, Map<String, Object> args, Date time, RepaymentState oldState, RepaymentState newState) {
		// Passes newState, which is OK here, so the inherited repay can act on the resulting
		// state.
		repay(target, args, newState, time);
	}
}
