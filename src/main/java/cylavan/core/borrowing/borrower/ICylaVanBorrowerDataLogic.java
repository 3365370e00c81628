/*
 * Contract for borrower-record logic: two ways to make a user a borrower, differing in op-log
 * annotation in the implementation, and an available-credit lookup that returns zero for
 * non-borrowers.
 */
package cylavan.core.borrowing.borrower;

import java.math.BigDecimal;
import java.util.Date;

import luna.core.logic.ILogic;
import luna.util.oplog.LunaOpReturn;

public interface ICylaVanBorrowerDataLogic extends ILogic<CylaVanBorrowerData> {

    /**
     * 将一个用户变成 借款人
     */
    LunaOpReturn makeUserBeBorrowerTX(Long userId, int borrowerTypeInt, BigDecimal creditAmount, Date time, Long adminId);

    /**
     * 将一个用户变为借款人
     */
    LunaOpReturn makeUserBeBorrowerNoLogTX(Long userId, int borrowerTypeInt, BigDecimal creditAmount, Date time, Long adminId);

    BigDecimal getAvailableCreditAmount(Long userId);
}
