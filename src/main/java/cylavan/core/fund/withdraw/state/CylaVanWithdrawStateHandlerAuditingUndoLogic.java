/*
 * Lets a withdraw still in AUDITING be undone: the UNDO action leads to the UNDO state, and the
 * parent releases the frozen amounts as a failed action.
 */
package cylavan.core.fund.withdraw.state;

import cylavan.core.fund.withdraw.WithdrawAction;
import cylavan.core.fund.withdraw.WithdrawState;

import org.springframework.stereotype.Service;

@Service
public class CylaVanWithdrawStateHandlerAuditingUndoLogic extends CylaVanWithdrawStateHandlerUnfrozenAmountBaseLogic {

    public CylaVanWithdrawStateHandlerAuditingUndoLogic() {
        setCurrentState(WithdrawState.AUDITING);
        setActionEnum(WithdrawAction.UNDO);
        setNextState(WithdrawState.UNDO);
    }

}
