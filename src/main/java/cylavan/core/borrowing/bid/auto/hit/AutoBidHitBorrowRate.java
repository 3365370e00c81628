/*
 * Rejects an auto bid when the borrow's rate falls outside the auto bid's rate range, applied only
 * if the auto bid has a rate limit.
 */
package cylavan.core.borrowing.bid.auto.hit;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Map;

import luna.util.MiscUtil;

import cylavan.core.borrowing.bid.auto.CylaVanAutoBid;
import cylavan.core.borrowing.bid.auto.CylaVanAutoBidWrapper;
import cylavan.core.borrowing.borrow.CylaVanBorrow;

import org.springframework.stereotype.Service;

@Service
public class AutoBidHitBorrowRate extends AutoBidHitBase {
    @Override
    protected boolean hit(CylaVanAutoBid autoBid, CylaVanAutoBidWrapper autoBidWrapper, CylaVanBorrow borrow, Map<String, Object> data, Date time, BigDecimal amountLeftBefore) {
        if (!autoBidWrapper.isHasBorrowRateLimit())
            return true;
        // compareTo ignores BigDecimal scale, unlike equals; both ends are inclusive, so with a
        // minimum of 8 and a maximum of 12, a rate of 12 passes and 12.5 fails.
        if (borrow.getRate().compareTo(autoBid.getMinBorrowRate()) < 0 ||
                borrow.getRate().compareTo(autoBid.getMaxBorrowRate()) > 0) {
            String reason = String.format("借款利率限制：%1$s至%2$s，当前借款利率：%3$s",
                    MiscUtil.getPercentFormat(autoBid.getMinBorrowRate()),
                    MiscUtil.getPercentFormat(autoBid.getMaxBorrowRate()),
                    MiscUtil.getPercentFormat(borrow.getRate()));
            AutoBidHitUtil.setReason(data, reason);
            return false;
        }
        return true;
    }
}
