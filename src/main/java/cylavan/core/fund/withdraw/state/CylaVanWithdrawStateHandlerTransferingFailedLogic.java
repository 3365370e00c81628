/*
 * Handles a failed transfer: from TRANSFERING, TRANSFER_FAILED moves the withdraw to FAIDED and
 * stamps the transfer date. The parent then releases the frozen amount, fee and cost as a failed
 * action.
 */
package cylavan.core.fund.withdraw.state;

import java.util.Date;
import java.util.Map;

import cylavan.core.fund.withdraw.CylaVanWithdraw;
import cylavan.core.fund.withdraw.WithdrawAction;
import cylavan.core.fund.withdraw.WithdrawState;

import org.springframework.stereotype.Service;

@Service
public class CylaVanWithdrawStateHandlerTransferingFailedLogic extends CylaVanWithdrawStateHandlerUnfrozenAmountBaseLogic {

    public CylaVanWithdrawStateHandlerTransferingFailedLogic() {
        setCurrentState(WithdrawState.TRANSFERING);
        setActionEnum(WithdrawAction.TRANSFER_FAILED);
        setNextState(WithdrawState.FAIDED);
    }

    @Override
    protected void modifyNewState(CylaVanWithdraw target, Map<String, Object> args, WithdrawState newState, Date time) {
        // The transfer date is set on failure as well as on success, so it marks when the transfer
        // ended either way.
        target.setTransferedDate(time);

        super.modifyNewState(target, args, newState, time);
    }
}
