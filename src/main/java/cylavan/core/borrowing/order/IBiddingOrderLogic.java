/*
 * Contract for the ranking logic, joining the bid logic, cache and page-from-cache interfaces
 * without adding members.
 */
package cylavan.core.borrowing.order;

import luna.core.logic.ILogic;
import luna.core.logic.cache.ILogicCache;

import cylavan.core.borrowing.bid.CylaVanBid;
import cylavan.core.user.cache.IPageFromCache;

public interface IBiddingOrderLogic extends
		ILogic<CylaVanBid>, ILogicCache, IPageFromCache<CylaVanBid> {

}
