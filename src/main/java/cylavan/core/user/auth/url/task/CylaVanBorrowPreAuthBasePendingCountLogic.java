/*
 * Shared counting for the borrow pre-audit task classes: each subclass picks one BorrowState, and
 * getBorrowsCount builds a condition matching that state and asks the borrow logic service for the
 * matching row count.
 */
package cylavan.core.user.auth.url.task;

import luna.core.logic.LogicAbstract;
import luna.data.EntityAbstract;

import cylavan.core.borrowing.borrow.BorrowState;
import cylavan.core.borrowing.borrow.ICylaVanBorrowLogic;
import cylavan.core.borrowing.borrow.CylaVanBorrowCondition;

public abstract class CylaVanBorrowPreAuthBasePendingCountLogic extends LogicAbstract<EntityAbstract>
        implements ICylaVanPendingTaskCountLogic {

    /**
     * 标最新状态为当前状态<code>borrowState</code>的数量。
     * 
     * @param borrowState
     * @return
     */
    protected int getBorrowsCount(BorrowState borrowState) {
        CylaVanBorrowCondition cd = new CylaVanBorrowCondition();
        cd.eqBorrowState(borrowState);
        
        // The service is looked up on every call, and nothing is kept in this class between
        // counts.
        ICylaVanBorrowLogic borrowLogic = getService(ICylaVanBorrowLogic.class);
        return borrowLogic.getDataCount(cd);
    }
}
