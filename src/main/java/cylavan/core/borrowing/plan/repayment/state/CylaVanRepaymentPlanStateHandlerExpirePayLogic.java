/*
 * Handles PAY on an expired repayment plan and moves it to PAID. The constructor only sets this
 * transition, and the handling is inherited from the pay base class.
 */
package cylavan.core.borrowing.plan.repayment.state;

import cylavan.core.borrowing.plan.repayment.RepaymentPlanAction;
import cylavan.core.borrowing.plan.repayment.RepaymentState;

import org.springframework.stereotype.Service;

/**
 * 已逾期的还款计划支付
 */
@Service
public class CylaVanRepaymentPlanStateHandlerExpirePayLogic extends
        CylaVanRepaymentPlanStateHandlerPayBaseLogic {

    public CylaVanRepaymentPlanStateHandlerExpirePayLogic() {
        super();
        setCurrentState(RepaymentState.EXPIRE);
        setActionEnum(RepaymentPlanAction.PAY);
        setNextState(RepaymentState.PAID);
    }

    
}
