/*
 * Handles an audit rejection: from AUDITING, AUDIT_REJECT moves the withdraw to REJECTED and
 * records the audit date. Its parent then releases the three frozen withdraw amounts as a failed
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
public class CylaVanWithdrawStateHandlerAuditingRejectLogic extends CylaVanWithdrawStateHandlerUnfrozenAmountBaseLogic {

    public CylaVanWithdrawStateHandlerAuditingRejectLogic() {
        setCurrentState(WithdrawState.AUDITING);
        setActionEnum(WithdrawAction.AUDIT_REJECT);
        setNextState(WithdrawState.REJECTED);
    }

    @Override
    protected void modifyNewState(CylaVanWithdraw target, Map<String, Object> args, WithdrawState newState, Date time) {
        // This is the same audit stamp as approval, so both audit outcomes carry a date.
        target.setAuditDate(time);

        super.modifyNewState(target, args, newState, time);
    }

}
