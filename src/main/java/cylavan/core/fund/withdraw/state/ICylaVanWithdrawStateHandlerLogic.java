/*
 * Joins the generic logic and state-handler contracts for withdraws; every handler here gets it
 * through the shared base class.
 */
package cylavan.core.fund.withdraw.state;

import luna.core.designpatterns.state.IStateHandler;
import luna.core.logic.ILogic;

import cylavan.core.fund.withdraw.CylaVanWithdraw;
import cylavan.core.fund.withdraw.WithdrawAction;
import cylavan.core.fund.withdraw.WithdrawState;

public interface ICylaVanWithdrawStateHandlerLogic extends ILogic<CylaVanWithdraw> , IStateHandler<CylaVanWithdraw, WithdrawState, WithdrawAction> {
}
