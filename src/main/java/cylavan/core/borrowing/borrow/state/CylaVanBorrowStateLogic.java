/*
 * Routes actions on borrows to their state handlers. It gives the inherited state manager the
 * entity class, the BorrowState enum and the handler interface. The handler beans above are found
 * through that interface. A call by borrow id loads the borrow first. handleNoTran then passes the
 * borrow, args and time to the handler that getHandler returns.
 */
package cylavan.core.borrowing.borrow.state;

import java.util.Date;
import java.util.Map;

import luna.core.designpatterns.state.StateManagerAbstract;

import cylavan.core.borrowing.borrow.BorrowAction;
import cylavan.core.borrowing.borrow.BorrowState;
import cylavan.core.borrowing.borrow.CylaVanBorrow;

import org.springframework.stereotype.Service;

@Service("iCylaVanBorrowStateLogic")
public class CylaVanBorrowStateLogic extends
		StateManagerAbstract<CylaVanBorrow, BorrowState, BorrowAction>
		implements ICylaVanBorrowStateLogic {

	@Override
	public Class<CylaVanBorrow> getEntityClass() {
		return CylaVanBorrow.class;
	}
	
	@Override
	protected BorrowState getAStateEnum() {
		return BorrowState.UNDEFINED;
	}

	@Override
	protected Class<ICylaVanBorrowStateHandlerLogic> getStateHandlerInterfaceClass() {
		return ICylaVanBorrowStateHandlerLogic.class;
	}

	@Override
	public void handle(Long borrowId, BorrowAction borrowAction,
			Map<String, Object> args, Date time) {
		// Loads the borrow by its id and passes it to the entity-based handle overload inherited
		// from the base class.
		CylaVanBorrow borrow = getEntity(borrowId);
		handle(borrow, borrowAction, args, time);
		
	}

	@Override
	public void handleNoTran(CylaVanBorrow target, BorrowAction borrowAction,
			Map<String, Object> args, Date time) {
		ICylaVanBorrowStateHandlerLogic handler;
		// The handler is chosen from the target's current state and the action; the cast relies on
		// handlers implementing ICylaVanBorrowStateHandlerLogic.
		handler = (ICylaVanBorrowStateHandlerLogic) getHandler(target,
				borrowAction,args, time);
		// The handler works on the same target and args. Any values it puts into args, such as
		// "bid", are there for the caller once this returns.
		handler.handleNoTran(target,args,time);
	}

}
