package cylavan.core.borrowing.borrow.state;

import java.util.Date;
import java.util.Map;

import luna.core.designpatterns.state.IStateHandler;
import luna.core.logic.ILogic;

import cylavan.core.borrowing.borrow.BorrowAction;
import cylavan.core.borrowing.borrow.BorrowState;
import cylavan.core.borrowing.borrow.CylaVanBorrow;

/**
 * 散标状态处理器 服务层
 * 
 */
public interface ICylaVanBorrowStateHandlerLogic extends
		ILogic<CylaVanBorrow>,
		IStateHandler<CylaVanBorrow, BorrowState, BorrowAction> {

	/**
	 * 竞标金额
	 */
	String PARAM_BID_AMOUNT = "bidAmount";

	/**
	 * 竞标信息
	 */
	String PARAM_BID = "bid";

	/**
	 * 散标竞标信息
	 */
	String PARAM_BORROW_BIDDING_INFO = "borrowBiddingInfo";

	/**
	 * 是否自动竞标
	 */
	String PARAM_HAS_AUTO_BID = "hasAutoBid";

	/**
	 * 无事务的更新方法
	 */
	void handleNoTran(CylaVanBorrow borrow, Map<String, Object> params, Date actionDate);

}
