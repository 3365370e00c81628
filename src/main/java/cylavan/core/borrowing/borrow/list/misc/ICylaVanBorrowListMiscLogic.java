package cylavan.core.borrowing.borrow.list.misc;

import cylavan.core.borrowing.borrow.ICylaVanBorrowLogic;

/**
 * 散标中心 服务层
 * 
 */
public interface ICylaVanBorrowListMiscLogic extends ICylaVanBorrowLogic {

}
