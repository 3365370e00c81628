package cylavan.core.borrowing.plan.repayment.state;

import luna.core.designpatterns.state.IStateHandler;
import luna.core.logic.ILogic;

import cylavan.core.borrowing.plan.repayment.CylaVanRepaymentPlan;
import cylavan.core.borrowing.plan.repayment.RepaymentPlanAction;
import cylavan.core.borrowing.plan.repayment.RepaymentState;

/**
 * <p>还款计划状态处理</p>
 */
public interface ICylaVanRepaymentPlanStateHandlerLogic extends
		ILogic<CylaVanRepaymentPlan>,
		IStateHandler<CylaVanRepaymentPlan, RepaymentState, RepaymentPlanAction> {

}
