/*
 * Spring service named iBiddingOrderLogic that takes all of its behaviour from the cached,
 * user-based logic base class for bids.
 */
package cylavan.core.borrowing.order;

import cylavan.core.borrowing.bid.CylaVanBid;
import cylavan.core.user.cache.LogicCacheUserBeseAbstract;

import org.springframework.stereotype.Service;

@Service("iBiddingOrderLogic")
public class BiddingOrderLogic extends LogicCacheUserBeseAbstract<CylaVanBid>
        implements IBiddingOrderLogic {
}
