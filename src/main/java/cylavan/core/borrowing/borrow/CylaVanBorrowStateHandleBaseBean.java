/*
 * Base for web beans that drive borrow state changes through ICylaVanBorrowStateLogic, stamping
 * each change with one time held per bean instance.
 */
package cylavan.core.borrowing.borrow;

import java.util.Date;
import java.util.Map;

import luna.core.logic.ILogic;
import luna.data.IEntity;
import luna.data.condition.ICondition;

import cylavan.core.borrowing.borrow.state.ICylaVanBorrowStateLogic;
import cylavan.core.user.WebBeanUserSupportCylaVanDefault;

/**
 * 借款状态处理Bean的基类，提供了常用操作方法
 */
public abstract class CylaVanBorrowStateHandleBaseBean<E extends IEntity, L extends ILogic<E>, C extends ICondition>
		extends WebBeanUserSupportCylaVanDefault<E, L, C> {

	private Date _currentTimeLocal;

	public void handleBorrowStateTransform(Long borrowId, BorrowAction borrowAction, String note) {
		// getArgs4StateHandle turns the note into the argument map before the change is handled.
		handleBorrowStateTransform(borrowId, borrowAction, getArgs4StateHandle(note));
	}

	public void handleBorrowStateTransform(Long borrowId, BorrowAction borrowAction, Map<String, Object> args) {
		ICylaVanBorrowStateLogic stateLogic = getLogicService(ICylaVanBorrowStateLogic.class);
		stateLogic.handle(borrowId, borrowAction, args, getCurrentTime());
	}

	public Date getCurrentTime() {
		// Created on first use and then reused, so several transitions in one bean share one
		// timestamp. setCurrentTime can fix the time, and setting it to null makes the next call
		// take a fresh time.
		if (_currentTimeLocal == null) {
			_currentTimeLocal = new Date();
		}

		return _currentTimeLocal;
	}

	public void setCurrentTime(Date currentTime) {
		this._currentTimeLocal = currentTime;
	}
}
