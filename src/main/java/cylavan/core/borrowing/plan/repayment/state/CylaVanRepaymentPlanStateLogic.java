/*
 * Spring service that drives repayment-plan state changes through StateManagerAbstract. It tells
 * the base class which state enum and which handler interface to use. The id-based handle loads
 * the plan and passes it to the inherited handle that works on the entity.
 */
package cylavan.core.borrowing.plan.repayment.state;

import java.util.Date;
import java.util.Map;

import luna.core.designpatterns.state.StateManagerAbstract;

import cylavan.core.borrowing.plan.repayment.CylaVanRepaymentPlan;
import cylavan.core.borrowing.plan.repayment.RepaymentPlanAction;
import cylavan.core.borrowing.plan.repayment.RepaymentState;

import org.springframework.stereotype.Service;

@Service("iCylaVanRepaymentPlanStateLogic")
public class CylaVanRepaymentPlanStateLogic extends StateManagerAbstract<CylaVanRepaymentPlan, RepaymentState, RepaymentPlanAction> implements ICylaVanRepaymentPlanStateLogic {

	@Override
	protected RepaymentState getAStateEnum() {
		return RepaymentState.UNDEFINED;
	}

	@Override
	protected Class<ICylaVanRepaymentPlanStateHandlerLogic> getStateHandlerInterfaceClass() {
		// The base class looks up state handlers that implement this interface.
		return ICylaVanRepaymentPlanStateHandlerLogic.class;
	}

	@Override
	public void handle(Long planId, RepaymentPlanAction planAction, Map<String, Object> args, Date time) {
		// getEntity is inherited; the loaded plan, with the same action, args and time, goes to
		// the base class's handle.
		CylaVanRepaymentPlan plan = getEntity(planId);
		handle(plan, planAction, args, time);
	}

}
