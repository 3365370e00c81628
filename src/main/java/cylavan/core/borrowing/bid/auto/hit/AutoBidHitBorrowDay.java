/*
 * Checks a borrow's day count against the auto bid's day range, only when the auto bid has a day
 * limit and the borrow uses day interest or interest first.
 */
package cylavan.core.borrowing.bid.auto.hit;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Map;

import cylavan.core.borrowing.bid.auto.CylaVanAutoBid;
import cylavan.core.borrowing.bid.auto.CylaVanAutoBidWrapper;
import cylavan.core.borrowing.borrow.CylaVanBorrow;
import cylavan.core.borrowing.calculator.InterestCalculationType;

import org.springframework.stereotype.Service;

@Service
public class AutoBidHitBorrowDay extends AutoBidHitBase {
    @Override
    protected boolean hit(CylaVanAutoBid autoBid, CylaVanAutoBidWrapper autoBidWrapper, CylaVanBorrow borrow, Map<String, Object> data, Date time, BigDecimal amountLeftBefore) {
        // Any other interest calculation type, or no day limit, passes at once.
        if (!autoBidWrapper.isHasBorrowDayLimit() ||
                (borrow.getInterestCalculationType() != InterestCalculationType.DAY_INTEREST
                        && borrow.getInterestCalculationType() != InterestCalculationType.INTEREST_FIRST)) {
            return true;
        }
        // Both bounds are inclusive: with a range of 10 to 30, a 30-day borrow passes and a 31-day
        // one is rejected with the formatted reason.
        if (borrow.getTimeCount() < autoBid.getMinBorrowDay() || borrow.getTimeCount() > autoBid.getMaxBorrowDay()) {
            String reason = String.format("借款天数限制：%1$s天-%2$s天，当前借款天数：%3$s天",
                    autoBid.getMinBorrowDay(), autoBid.getMaxBorrowDay(), borrow.getTimeCount());
            AutoBidHitUtil.setReason(data, reason);
            return false;
        }
        return true;
    }
}
