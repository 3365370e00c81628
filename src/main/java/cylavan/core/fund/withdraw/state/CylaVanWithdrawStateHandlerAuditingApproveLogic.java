/*
 * Handles an audit approval: from AUDITING, the AUDIT_APPROVE action moves a withdraw to
 * TRANSFERING and stamps its audit date. Unlike reject and undo, this path releases no frozen
 * amounts.
 */
package cylavan.core.fund.withdraw.state;

import java.util.Date;
import java.util.Map;

import cylavan.core.fund.withdraw.CylaVanWithdraw;
import cylavan.core.fund.withdraw.WithdrawAction;
import cylavan.core.fund.withdraw.WithdrawState;

import org.springframework.stereotype.Service;

@Service
public class CylaVanWithdrawStateHandlerAuditingApproveLogic extends CylaVanWithdrawStateHandlerBaseLogic {

    public CylaVanWithdrawStateHandlerAuditingApproveLogic() {
        setCurrentState(WithdrawState.AUDITING);
        setActionEnum(WithdrawAction.AUDIT_APPROVE);
        setNextState(WithdrawState.TRANSFERING);
    }

    @Override
    protected void modifyNewState(CylaVanWithdraw target, Map<String, Object> args, WithdrawState newState, Date time) {
        // Set before the inherited state change, using the same time that is passed on to it.
        target.setAuditDate(time);

        super.modifyNewState(target, args, newState, time);
    }

}
