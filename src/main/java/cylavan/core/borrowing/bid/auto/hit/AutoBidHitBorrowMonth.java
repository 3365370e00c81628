/*
 * Mirrors the day check for months: the borrow's time count must lie within the auto bid's month
 * range, applied only when a month limit is set and the borrow uses average-month or
 * month-interest calculation.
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
public class AutoBidHitBorrowMonth extends AutoBidHitBase {

    @Override
    protected boolean hit(CylaVanAutoBid autoBid, CylaVanAutoBidWrapper autoBidWrapper, CylaVanBorrow borrow, Map<String, Object> data, Date time, BigDecimal amountLeftBefore) {
        // Any other calculation type, or no month limit, passes at once.
        if (!autoBidWrapper.isHasBorrowMonthLimit() || (borrow.getInterestCalculationType() != InterestCalculationType.AVERAGE_MONTH
                && borrow.getInterestCalculationType() != InterestCalculationType.MONTH_INTEREST))
            return true;
        // Bounds are inclusive: with 3 to 12 months, a 12-month borrow passes and a 2-month one is
        // rejected with the formatted reason.
        if (borrow.getTimeCount() < autoBid.getMinBorrowMonth() || borrow.getTimeCount() > autoBid.getMaxBorrowMonth()) {
            String reason = String.format("借款月数限制：%1$s月-%2$s月，当前借款月数：%3$s月",
                    autoBid.getMinBorrowMonth(), autoBid.getMaxBorrowMonth(), borrow.getTimeCount());
            AutoBidHitUtil.setReason(data, reason);
            return false;
        }
        return true;
    }
}
