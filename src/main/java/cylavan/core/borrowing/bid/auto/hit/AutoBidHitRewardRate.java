/*
 * Rejects an auto bid when the borrow's reward rate lies outside the auto bid's reward range,
 * checked only if the auto bid has a reward limit; otherwise it always passes.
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
public class AutoBidHitRewardRate extends AutoBidHitBase {
    @Override
    protected boolean hit(CylaVanAutoBid autoBid, CylaVanAutoBidWrapper autoBidWrapper, CylaVanBorrow borrow, Map<String, Object> data, Date time, BigDecimal amountLeftBefore) {
        if (autoBidWrapper.isHasRewardLimit()) {
            // Both bounds are inclusive via compareTo: with a range of 1 to 2, a reward of 2
            // passes and 0.5 fails, and the reason shows all three values as percentages.
            if (borrow.getRewardRate().compareTo(autoBid.getMinRewarRate()) < 0
                    || borrow.getRewardRate().compareTo(autoBid.getMaxRewarRate()) > 0) {
                String reason = String.format("限制投标奖励为：%1$s至%2$s，目前借款奖励为：%3$s",
                        MiscUtil.getPercentFormat(autoBid.getMinRewarRate()),
                        MiscUtil.getPercentFormat(autoBid.getMaxRewarRate()),
                        MiscUtil.getPercentFormat(borrow.getRewardRate()));
                AutoBidHitUtil.setReason(data, reason);
                return false;
            }
        }
        return true;
    }
}
