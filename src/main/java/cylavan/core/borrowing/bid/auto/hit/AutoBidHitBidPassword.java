/*
 * Rejects an auto bid when the borrow carries a bid password; on rejection the reason goes into
 * the shared data map and false is returned.
 */
package cylavan.core.borrowing.bid.auto.hit;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Map;

import cylavan.core.borrowing.bid.auto.CylaVanAutoBid;
import cylavan.core.borrowing.bid.auto.CylaVanAutoBidWrapper;
import cylavan.core.borrowing.borrow.CylaVanBorrow;
import cylavan.core.borrowing.borrow.CylaVanBorrowWrapper;

import org.springframework.stereotype.Service;

@Service
public class AutoBidHitBidPassword extends AutoBidHitBase {
    @Override
    protected boolean hit(CylaVanAutoBid autoBid, CylaVanAutoBidWrapper autoBidWrapper, CylaVanBorrow borrow, Map<String, Object> data, Date time, BigDecimal amountLeftBefore) {
        // The cast requires the borrow's entity wrapper to be a CylaVanBorrowWrapper.
        CylaVanBorrowWrapper borrowWrapper = (CylaVanBorrowWrapper) borrow.getEntityWrapper();
        if (borrowWrapper.isHasPassword()) {
            AutoBidHitUtil.setReason(data, "借款有投标密码");
            return false;
        }
        return true;
    }
}
