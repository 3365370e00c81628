/*
 * Builds one page of up to five borrows that match the pre-bid query condition, ordered by
 * descending created date, for the logged-in user. Each item on the page is swapped for the borrow
 * that the auto-bid queue check returns. getBeforeBiddingBorrowsAutoBidInfo keeps the finished
 * page in a field, so hasBeforeBiddingBorrowsAutoBidInfo and any later call reuse the same object
 * and do not query again.
 */
package cylavan.core.borrowing.borrow.list.autobid;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import luna.data.condition.page.LunaPage;

import cylavan.core.borrowing.bid.auto.queue.ICylaVanAutoBidQueueLogic;
import cylavan.core.borrowing.borrow.ICylaVanBorrowLogic;
import cylavan.core.borrowing.borrow.CylaVanBorrow;
import cylavan.core.borrowing.borrow.CylaVanBorrowCondition;
import cylavan.core.borrowing.borrow.CylaVanBorrowWrapper;
import cylavan.core.user.WebBeanUserSupportCylaVanDefaultNoEntity;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * 
 *@description 招标页面-自动投标信息 
 */
@Scope("prototype")
@Controller("cylaVanBorrowListAutoBidInfoBean")
public class CylaVanBorrowListAutoBidInfoBean extends WebBeanUserSupportCylaVanDefaultNoEntity {
	
	private LunaPage<CylaVanBorrow> _beforeBiddingBorrowsAutoBidInfo;
	
	/**
	 * Calling this first triggers the lazy load, so it runs the query and the auto-bid checks.
	 */
	public boolean hasBeforeBiddingBorrowsAutoBidInfo(){
		if(getBeforeBiddingBorrowsAutoBidInfo().getTotalCount() > 0){
			return true;
		}
		return false;
	}
	
	public LunaPage<CylaVanBorrow> getBeforeBiddingBorrowsAutoBidInfo(){
		if (_beforeBiddingBorrowsAutoBidInfo == null){
			LunaPage<CylaVanBorrow> page = getBeforeBiddingBorrows();
			if (page.getTotalCount() > 0){
				List<CylaVanBorrow> borrows = new ArrayList<CylaVanBorrow>();
				// The items are copied out before the page's own list is cleared. The loop can
				// then read the copy while it refills the page's list in the same order.
				borrows.addAll((Collection) page.getItems());
				page.getItems().clear();
				ICylaVanAutoBidQueueLogic autoBidQueueLogic = getLogicService(ICylaVanAutoBidQueueLogic.class);
				for(CylaVanBorrow b : borrows){
					b.setEntityWrapper(new CylaVanBorrowWrapper(b));	
					// The page gets whatever the check stores under HANDLED_BORROW, not the
					// original object. getLoginUser is dereferenced here, so this path assumes a
					// logged-in user.
					Map<String, Object> data = autoBidQueueLogic.getCheckedAutoBidData(b, getLoginUser().getId(), getCurrentTime(), false);
					page.getItems().add((CylaVanBorrow) data.get("HANDLED_BORROW"));
				}
			}
			// An empty page is cached too, so a result with no items is not queried again.
			_beforeBiddingBorrowsAutoBidInfo = page;
		}
		return _beforeBiddingBorrowsAutoBidInfo;
	}
	
	private LunaPage<CylaVanBorrow> getBeforeBiddingBorrows(){
		CylaVanBorrowCondition cd = (CylaVanBorrowCondition)getPagingCondition(new CylaVanBorrowCondition());
		cd.queryPreAuthAndBidPendingBorrows4AutoBidPredict();
		cd.orderByDescCreatedDate();
		// Page size is fixed at five; the page index comes from getPagingCondition.
		cd.setCountInPage(5);
		ICylaVanBorrowLogic borrowLogic = getLogicService(ICylaVanBorrowLogic.class);
		return borrowLogic.getPageFromCache(cd);
	}
}
