/*
 * Handles REPAY on a NORMAL repayment plan and moves it to OK. After the state change it calls the
 * inherited repay with the new state. The expired repay handler does the same from EXPIRE.
 */
package cylavan.core.borrowing.plan.repayment.state;

import java.util.Date;
import java.util.Map;

import cylavan.core.borrowing.plan.repayment.CylaVanRepaymentPlan;
import cylavan.core.borrowing.plan.repayment.RepaymentPlanAction;
import cylavan.core.borrowing.plan.repayment.RepaymentState;

import org.springframework.stereotype.Service;

@Service
public class CylaVanRepaymentPlanStateHandlerNormalRepayLogic extends
		CylaVanRepaymentPlanStateHandlerRepayBaseLogic {

	public CylaVanRepaymentPlanStateHandlerNormalRepayLogic() {
		super();
		setCurrentState(RepaymentState.NORMAL);
		setActionEnum(RepaymentPlanAction.REPAY);
		setNextState(RepaymentState.OK);
	}

	@Override
	protected void extraHandleAfter(CylaVanRepaymentPlan target, Map<String, Object> args, Date time, RepaymentState oldState, RepaymentState newState) {
		// newState is OK here, and repay uses it when it updates the borrow.
		repay(target, args, newState, time);
	}
}
