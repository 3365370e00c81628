/*
 * Spring service for bid entities. It reads through the user-aware cache base class and fills
 * derived data into wrappers. fillBorrows attaches each bid's borrow using one batched cache query
 * on the borrow service, and getBids filters by borrow and user. fillInvestSum builds a
 * CylaVanBidCondition, adds its filters before calling queryBidSumDataGroupByUser, and writes each
 * user's summed amount into that user's wrapper.
 */
package cylavan.core.borrowing.bid;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;

import luna.util.ArrayUtil;
import luna.util.DbUtil;

import cylavan.core.borrowing.borrow.BorrowState;
import cylavan.core.borrowing.borrow.BorrowType;
import cylavan.core.borrowing.borrow.ICylaVanBorrowLogic;
import cylavan.core.borrowing.borrow.CylaVanBorrow;
import cylavan.core.borrowing.borrow.CylaVanBorrowCondition;
import cylavan.core.user.CylaVanUser;
import cylavan.core.user.CylaVanUserWrapper;
import cylavan.core.user.cache.LogicCacheUserBeseAbstract;

import org.springframework.stereotype.Service;

@Service("iCylaVanBidLogic")
public class CylaVanBidLogic extends LogicCacheUserBeseAbstract<CylaVanBid> implements ICylaVanBidLogic {

	@Override
	public Class<CylaVanBid> getEntityClass() {
		// Tells the cache base class which entity type this service handles.
		return CylaVanBid.class;
	}

	@Override
    public void fillBorrows(List<CylaVanBid> bids) {
		// An empty list returns at once without querying.
		if(!bids.isEmpty()) {
			// Grouping by borrow id lets one query fetch every distinct borrow, and each result
			// then reaches all bids that share that id.
			Map<Long,List<CylaVanBid>> bidMap = ArrayUtil.toMap1ToMany("_borrowId", bids);
			CylaVanBorrowCondition cd = new CylaVanBorrowCondition();
			cd.inBorrowIds(bidMap.keySet());
			
			ICylaVanBorrowLogic borrowLogic = getService(ICylaVanBorrowLogic.class);
			List<CylaVanBorrow> borrows = borrowLogic.getItemsFromCache(cd);
			for (CylaVanBorrow b : borrows) {
				List<CylaVanBid> bidItems = bidMap.get(b.getCylaVanBorrowId());
				for (CylaVanBid bid : bidItems) {
					// Bids whose borrow is not returned keep a null borrow. The cast assumes bid
					// entities carry a CylaVanBidWrapper.
					CylaVanBidWrapper wrapper = (CylaVanBidWrapper) bid.getEntityWrapper();
					wrapper.setBorrow(b);
				}
			}
		}
    }

	@Override
    public List<CylaVanBid> getBids(Long borrowId, Long userId) {
		// Both filters apply together, so only that user's bids on that borrow come back, read
		// through the cache.
		CylaVanBidCondition cd = new CylaVanBidCondition();
		cd.eqBorrowId(borrowId);
		cd.eqUserId(userId);
    	return getItemsFromCache(cd);	
    }

	@Override
    public void fillInvestSum(List<CylaVanUser> users, Date beginDate , Date endDate ) {
		// Null or empty input does nothing.
		if(users!=null && !users.isEmpty()) {
			Map<Long,CylaVanUser> usersMap = ArrayUtil.toMap("_cylaVanUserId", users);
			CylaVanBidCondition cd = new CylaVanBidCondition();
			// Filters must be in place before queryBidSumDataGroupByUser, because that call
			// captures the current WHERE into the final SQL.
			cd.inUserId(ArrayUtil.toList(usersMap.keySet()));
			cd.betweenSuccessDate(beginDate, endDate);
			cd.inBorrowState(BorrowState.getSuccessStates());
			cd.inBorrowType(BorrowType.getAvailableInvestTypes());
			cd.queryBidSumDataGroupByUser();
			List<Map<String,Object>> data = getDataMap(cd);
			for (Map<String, Object> map : data) {
				// Each row stands for one user. A row with a null summed amount leaves that user's
				// investSum unset, and so does a user with no matching bids.
				Long userId = DbUtil.getColumnValue(map, "userId", Long.class);
				BigDecimal availableAmount = DbUtil.getColumnValue(map, "availableAmount", BigDecimal.class);
				if(availableAmount != null){
					// Every row's userId passed the inUserId filter built from this map's keys.
					CylaVanUserWrapper wrapper = (CylaVanUserWrapper) usersMap.get(userId).getEntityWrapper();
					wrapper.setInvestSum(availableAmount);
				}
			}
		}
    }
}
