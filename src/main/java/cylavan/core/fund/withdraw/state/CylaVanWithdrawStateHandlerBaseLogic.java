/*
 * Common base for every withdraw state handler: it binds the generic handler to the withdraw
 * entity and the WITHDRAW state-manage type. After each handled transition it calls resetCache for
 * that withdraw's id.
 */
package cylavan.core.fund.withdraw.state;

import java.util.Date;
import java.util.Map;

import luna.util.state.StatePatternTargetDataType;

import cylavan.core.CylaVanStateHandlerBaseLogic;
import cylavan.core.fund.withdraw.ICylaVanWithdrawLogic;
import cylavan.core.fund.withdraw.CylaVanWithdraw;
import cylavan.core.fund.withdraw.WithdrawAction;
import cylavan.core.fund.withdraw.WithdrawState;

public abstract  class CylaVanWithdrawStateHandlerBaseLogic extends CylaVanStateHandlerBaseLogic<CylaVanWithdraw, WithdrawState, WithdrawAction> implements ICylaVanWithdrawStateHandlerLogic {

    @Override
    public Class<CylaVanWithdraw> getEntityClass() {
        return CylaVanWithdraw.class;
    }

    @Override
    protected StatePatternTargetDataType getStateManageType() {
        return StatePatternTargetDataType.WITHDRAW;
    }

    @Override
    protected void handleInner(CylaVanWithdraw target, Map<String, Object> args, Date time) {
        // The inherited handling runs first, so resetCache is reached only once the transition
        // work has finished without throwing.
        super.handleInner(target, args, time);

        ICylaVanWithdrawLogic withdrawLogic = getService(ICylaVanWithdrawLogic.class);
        withdrawLogic.resetCache(target.getId());
    }
}
