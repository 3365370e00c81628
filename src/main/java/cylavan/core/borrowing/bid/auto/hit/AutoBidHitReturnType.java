/*
 * Rejects an auto bid when the borrow's repayment method is not enabled among the auto bid's
 * allowed repayment types.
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
public class AutoBidHitReturnType extends AutoBidHitBase {
    @Override
    protected boolean hit(CylaVanAutoBid autoBid, CylaVanAutoBidWrapper autoBidWrapper, CylaVanBorrow borrow, Map<String, Object> data, Date time, BigDecimal amountLeftBefore) {
        Map<String, Boolean> returnTypeMap = autoBidWrapper.getReturnType();
        // The map is keyed by the calculation type's caption, so its keys must match those
        // captions; a false value rejects the borrow.
        if (!returnTypeMap.get(borrow.getInterestCalculationType().getCaption())) {
            String reason = String.format("不支持的还款方式：%1$s", borrow.getInterestCalculationType().getCaption());
            AutoBidHitUtil.setReason(data, reason);
            return false;
        }
        return true;
    }
}
