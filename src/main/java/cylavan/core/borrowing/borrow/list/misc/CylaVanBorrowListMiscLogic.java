package cylavan.core.borrowing.borrow.list.misc;

import cylavan.core.borrowing.borrow.CylaVanBorrowLogic;

import org.springframework.stereotype.Service;

/**
 * 散标中心 服务层
 * 
 */
@Service("iCylaVanBorrowListMiscLogic")
public class CylaVanBorrowListMiscLogic extends CylaVanBorrowLogic implements ICylaVanBorrowListMiscLogic {

}
