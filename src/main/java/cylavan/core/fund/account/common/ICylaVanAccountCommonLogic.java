/*
 * Common account service contract: the generic account amount operations plus applying a
 * successful borrow's amount at a given time.
 */
package cylavan.core.fund.account.common;

import java.util.Date;

import cylavan.core.borrowing.borrow.CylaVanBorrow;
import cylavan.core.fund.account.ICylaVanAccountAmountLogic;

public interface ICylaVanAccountCommonLogic extends ICylaVanAccountAmountLogic<CylaVanAccountCommon> {

    void addSuccessBorrowAmountNoTran(CylaVanBorrow borrow, Date time);
}
