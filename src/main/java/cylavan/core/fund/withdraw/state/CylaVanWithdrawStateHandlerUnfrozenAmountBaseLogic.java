/*
 * Base for handlers that release a withdraw's frozen amounts after the inherited after-handling.
 * By default the release uses the failed-action variant for the WITHDRAW, WITHDRAW_FEE and
 * WITHDRAW_COST tally types in turn; the success handler overrides it.
 */
package cylavan.core.fund.withdraw.state;

import java.util.Date;
import java.util.Map;

import luna.util.ArrayUtil;

import cylavan.core.fund.account.all.ICylaVanAccountAllLogic;
import cylavan.core.fund.tally.FundTallyType;
import cylavan.core.fund.withdraw.CylaVanWithdraw;
import cylavan.core.fund.withdraw.WithdrawState;

public abstract class CylaVanWithdrawStateHandlerUnfrozenAmountBaseLogic extends CylaVanWithdrawStateHandlerBaseLogic {

    @Override
    protected void extraHandleAfter(CylaVanWithdraw target, Map<String, Object> args, Date time, WithdrawState oldState, WithdrawState newState) {
        super.extraHandleAfter(target, args, time,oldState,  newState);

        // Runs after the parent's after-step, so amounts are released only once the state change
        // has been handled.
        unfreezeAmount(target, time);
    }

    /**
     * 解冻用户冻结资金
     */
    protected void unfreezeAmount(CylaVanWithdraw target, Date time) {
        ICylaVanAccountAllLogic logic = getService(ICylaVanAccountAllLogic.class);
        logic.unfreezeAmountWhenActionFailedNoTran(FundTallyType.WITHDRAW,
                ArrayUtil.toList( target.getCylaVanWithdrawId()));
        logic.unfreezeAmountWhenActionFailedNoTran(FundTallyType.WITHDRAW_FEE,
                ArrayUtil.toList( target.getCylaVanWithdrawId()));
        logic.unfreezeAmountWhenActionFailedNoTran(FundTallyType.WITHDRAW_COST,
                ArrayUtil.toList( target.getCylaVanWithdrawId()));
    }
}
