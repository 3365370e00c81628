/*
 * Service contract for bid entities. It combines generic logic, caching and paging with bid lookup
 * by borrow and user, filling users' investment sums over a time range, and filling bids' borrows.
 */
package cylavan.core.borrowing.bid;

import java.util.Date;
import java.util.List;

import luna.core.logic.ILogic;
import luna.core.logic.cache.ILogicCache;

import cylavan.core.user.CylaVanUser;
import cylavan.core.user.cache.IPageFromCache;

public interface ICylaVanBidLogic extends ILogic<CylaVanBid>, ILogicCache, IPageFromCache<CylaVanBid>	
{

	void fillInvestSum(List<CylaVanUser> users, Date startDatetime, Date endDatetime);

	List<CylaVanBid> getBids(Long borrowId, Long userId);
	
	void fillBorrows(List<CylaVanBid> bids);

}
