package cylavan.core.borrowing.borrow.state;

import java.util.Date;
import java.util.Map;

import luna.core.designpatterns.state.IStateManager;
import luna.core.logic.ILogic;

import cylavan.core.borrowing.borrow.BorrowAction;
import cylavan.core.borrowing.borrow.CylaVanBorrow;

/**
 * 散标状态管理 服务层
 * 
 */
public interface ICylaVanBorrowStateLogic extends
		ILogic<CylaVanBorrow>,
		IStateManager<CylaVanBorrow, BorrowAction> {
	/**
	 * 通过id获取borrow，在执行本次的状态改变
	 */
	void handle(Long borrowId, BorrowAction action, Map<String, Object> params, Date actionDate);

	/**
	 * 没有事务的更新方法
	 */
	void handleNoTran(CylaVanBorrow CylaVanBorrow, BorrowAction action, Map<String, Object> params, Date actionDate);

}
