/*
 * Gives the number of borrows whose state is PRE_AUDI_3 by handing that state to the base class
 * counter; the passed date is unused.
 */
package cylavan.core.user.auth.url.task;

import java.util.Date;

import cylavan.core.borrowing.borrow.BorrowState;

import org.springframework.stereotype.Service;

@Service("cylaVanBorrowPreAuth3PendingCountLogic")
public class CylaVanBorrowPreAuth3PendingCountLogic extends CylaVanBorrowPreAuthBasePendingCountLogic
        implements ICylaVanPendingTaskCountLogic {

    @Override
    public int getTaskPendingCount(Date time) {
        return getBorrowsCount(BorrowState.PRE_AUDI_3);
    }
}
