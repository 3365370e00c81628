/*
 * Service contract for bidding-info logic: attaching funding rows to borrows, looking one up by
 * borrow id, listing fully funded borrows, and running the success check now or asynchronously
 * with a given time.
 */
package cylavan.core.borrowing.borrow.bidding;

import java.util.Date;
import java.util.List;

import luna.core.logic.ILogic;

import cylavan.core.borrowing.borrow.CylaVanBorrow;

public interface ICylaVanBorrowBiddingInfoLogic extends
		ILogic<CylaVanBorrowBiddingInfo> {

    /**
     * 加载投资（放款）信息
     * @param items
     */
    void fillBiddingInfo(List<CylaVanBorrow> items);

    /**
     * 获取投资（放款）信息
     * @param borrowId
     * @return
     */
    CylaVanBorrowBiddingInfo getBiddingInfo(Long borrowId);
    
    /**
     * 获取已完成放款的标的
     * @return
     */
	List<CylaVanBorrow> getBidOKBorrows();

	/**
	 * 进行投资成功检查
	 * @return
	 */
	int checkBorrowSuccess(Date time);

    /**
     * 进行投资成功检查
     */
    void checkBorrowSuccessAsync(Date time);
}
