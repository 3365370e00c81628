/*
 * Rejects an auto bid whose owner is the borrower, so a user's auto bid never bids on that user's
 * own borrow.
 */
package cylavan.core.borrowing.bid.auto.hit;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Map;

import cylavan.core.borrowing.bid.auto.CylaVanAutoBid;
import cylavan.core.borrowing.bid.auto.CylaVanAutoBidWrapper;
import cylavan.core.borrowing.borrow.CylaVanBorrow;

import org.springframework.stereotype.Service;

@Service
public class AutoBidHitBorrowerItself extends AutoBidHitBase {
    @Override
    protected boolean hit(CylaVanAutoBid autoBid, CylaVanAutoBidWrapper autoBidWrapper, CylaVanBorrow borrow, Map<String, Object> data, Date time, BigDecimal amountLeftBefore) {
        // equals compares values, so two distinct id objects with the same value still count as
        // the same user.
        if (autoBid.getUserId().equals(borrow.getUserId())) {
            AutoBidHitUtil.setReason(data, "您是借款者本人");
            return false;
        }
        return true;
    }
}
