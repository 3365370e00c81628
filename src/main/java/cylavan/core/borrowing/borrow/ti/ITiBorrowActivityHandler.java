package cylavan.core.borrowing.borrow.ti;

import cylavan.core.activity.IActivityHandler;

/**
 * 体验标的发标活动 <br>
 *被系统调用<br>
 */
public interface ITiBorrowActivityHandler extends IActivityHandler {

}
