/*
 * State manager for withdraws: it tells the generic manager which handler interface to look for
 * and which state enum to use. It also adds an entry point that loads a withdraw by id before
 * dispatching an action.
 */
package cylavan.core.fund.withdraw.state;

import java.util.Date;
import java.util.Map;

import luna.core.designpatterns.state.StateManagerAbstract;

import cylavan.core.fund.withdraw.CylaVanWithdraw;
import cylavan.core.fund.withdraw.WithdrawAction;
import cylavan.core.fund.withdraw.WithdrawState;

import org.springframework.stereotype.Service;

@Service("iCylaVanWithdrawStateLogic")
public class CylaVanWithdrawStateLogic extends StateManagerAbstract<CylaVanWithdraw, WithdrawState, WithdrawAction> implements ICylaVanWithdrawStateLogic {

	@Override
	protected WithdrawState getAStateEnum() {
		return WithdrawState.UNDEFINED;
	}

	@Override
	protected Class<ICylaVanWithdrawStateHandlerLogic> getStateHandlerInterfaceClass() {
		return ICylaVanWithdrawStateHandlerLogic.class;
	}

	@Override
	public void handle(Long withdrawId, WithdrawAction withdrawAction, Map<String, Object> args, Date time) {
		// The entity is loaded first, then the entity-based handle overload does the dispatch with
		// the same action, args and time.
		CylaVanWithdraw withdraw = getEntity(withdrawId);
		handle(withdraw, withdrawAction, args, time);
	}
}
