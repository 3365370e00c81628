/*
 * One auto bid check, called with the auto bid, the borrow, a data map shared between checks and
 * the current time; AutoBidHitUtil gathers all such beans.
 */
package cylavan.core.borrowing.bid.auto.hit;

import java.util.Date;
import java.util.Map;

import luna.core.logic.ILogic;
import luna.data.EntityAbstract;

import cylavan.core.borrowing.bid.auto.CylaVanAutoBid;
import cylavan.core.borrowing.borrow.CylaVanBorrow;

public interface IAutoBidHit extends ILogic<EntityAbstract> {
    /**
     * @param ctime 当前时间
     */
    boolean hit(CylaVanAutoBid autoBid, CylaVanBorrow borrow, Map<String, Object> data, Date ctime);

}
