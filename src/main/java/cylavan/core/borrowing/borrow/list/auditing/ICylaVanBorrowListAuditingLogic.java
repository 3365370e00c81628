/*
 * Declares the auditing lookup on top of the borrow logic. The implementation returns a page of
 * pre-audit borrows that the given user holds authority to audit, using the given condition's
 * paging.
 */
package cylavan.core.borrowing.borrow.list.auditing;

import luna.data.condition.page.LunaPage;

import cylavan.core.borrowing.borrow.ICylaVanBorrowLogic;
import cylavan.core.borrowing.borrow.CylaVanBorrow;
import cylavan.core.borrowing.borrow.CylaVanBorrowCondition;

public interface ICylaVanBorrowListAuditingLogic extends ICylaVanBorrowLogic {

    /**
     * 获取当前用户审核权限范围内的待审核的借款。
     * 
     * @param userId
     * @param cd
     * @return
     */
    LunaPage<CylaVanBorrow> getUserPreAuditBorrows(Long userId, CylaVanBorrowCondition cd);

}
