/*
 * Declares the repayment plan state manager. handle takes a plan id instead of an entity, together
 * with an action, an argument map and a time. The string constants are keys into that map.
 */
package cylavan.core.borrowing.plan.repayment.state;

import java.util.Date;
import java.util.Map;

import luna.core.designpatterns.state.IStateManager;
import luna.core.logic.ILogic;

import cylavan.core.borrowing.plan.repayment.CylaVanRepaymentPlan;
import cylavan.core.borrowing.plan.repayment.RepaymentPlanAction;

/**
 * <p>还款计划状态管理</p>
 */
public interface ICylaVanRepaymentPlanStateLogic extends
		ILogic<CylaVanRepaymentPlan>, IStateManager<CylaVanRepaymentPlan, RepaymentPlanAction> {

	String PARAM_REPAY_AMOUNT = "repayAmount";

	String PARAM_ALL_RELATE_USER_MAP = "allRelateUserMap";
	
	String PARAM_PAY_HANDLER = "payHandler";

	void handle(Long repaymentPlanId, RepaymentPlanAction action, Map<String, Object> args, Date time);
}
