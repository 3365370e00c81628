/*
 * Public contract of the withdraw state manager, adding an action entry point that takes a
 * withdraw id instead of a loaded entity.
 */
package cylavan.core.fund.withdraw.state;

import java.util.Date;
import java.util.Map;

import luna.core.designpatterns.state.IStateManager;
import luna.core.logic.ILogic;

import cylavan.core.fund.withdraw.CylaVanWithdraw;
import cylavan.core.fund.withdraw.WithdrawAction;

public interface ICylaVanWithdrawStateLogic extends ILogic<CylaVanWithdraw> , IStateManager<CylaVanWithdraw, WithdrawAction> {
	void handle(Long withdrawId, WithdrawAction withdrawAction, Map<String, Object> args, Date time);
}
