/*
 * Answers the AJAX request whose key is "getBiddingInfo". It reads the "brid" parameter and loads
 * that borrow's bidding record. It then returns, as a JSON map, the bid count and the completion
 * percent, which it gets from the cached borrow's wrapper. When the id is not a long or no bidding
 * record exists, the zero defaults are sent instead.
 */
package cylavan.core.borrowing.bid;

import java.math.BigDecimal;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import luna.core.logic.LogicAbstract;
import luna.util.ArrayUtil;
import luna.util.JsonUtil;
import luna.util.StrUtil;

import cylavan.core.borrowing.borrow.ICylaVanBorrowLogic;
import cylavan.core.borrowing.borrow.CylaVanBorrow;
import cylavan.core.borrowing.borrow.CylaVanBorrowWrapper;
import cylavan.core.borrowing.borrow.bidding.ICylaVanBorrowBiddingInfoLogic;
import cylavan.core.borrowing.borrow.bidding.CylaVanBorrowBiddingInfo;
import cylavan.core.borrowing.borrow.bidding.CylaVanBorrowBiddingInfoCondition;

import org.springframework.stereotype.Service;

@Service("iCylaVanAjaxGetBiddingInfoLogic")
public class CylaVanAjaxGetBiddingInfoLogic extends LogicAbstract implements ICylaVanAjaxGetBiddingInfoLogic {

	@Override
	public String getKey() {
		// The key under which the AJAX dispatcher finds this handler.
		return "getBiddingInfo";
	}

	@Override
	public String getServletResponse(HttpServletRequest request, ServletContext servletContext) {

		String borrowIdStr = request.getParameter("brid");
		
		// These defaults are what the response carries when nothing is found, giving
		// {"bidCount":"0","complatePercent":"0.0000"}.
		Integer bidCount = 0;
		BigDecimal complatePercent = new BigDecimal("0.0000");
		
		// A non-numeric or missing brid skips every lookup and keeps the defaults.
		if (StrUtil.isLong(borrowIdStr)) {
			Long borrowId = Long.valueOf(borrowIdStr);
			ICylaVanBorrowBiddingInfoLogic biddingInfoLogic = (ICylaVanBorrowBiddingInfoLogic) this.getService(ICylaVanBorrowBiddingInfoLogic.class);
			CylaVanBorrowBiddingInfoCondition cd = new CylaVanBorrowBiddingInfoCondition();
			cd.eqBorrowId(borrowId);
			CylaVanBorrowBiddingInfo biddingInfo = biddingInfoLogic.getEntity(cd);
			if (biddingInfo != null) {
				
				ICylaVanBorrowLogic borrowLogic = (ICylaVanBorrowLogic) this.getService(ICylaVanBorrowLogic.class);
				// The borrow comes from the cache, while the bidding record was just queried
				// through the condition.
				CylaVanBorrow borrow = (CylaVanBorrow) borrowLogic.getValueFromCache(borrowId);
				CylaVanBorrowWrapper wrapper = (CylaVanBorrowWrapper) borrow.getEntityWrapper();
				wrapper.setBorrowBiddingInfo(biddingInfo);
				bidCount = biddingInfo.getBidCount();
				// The percent is taken from the borrow wrapper after it has been given the freshly
				// loaded bidding record, not from that record directly.
				complatePercent = wrapper.getCompletePercent();
				
			}
		}
		
		// Both values are converted to strings first, so the JSON holds string fields, not
		// numbers.
		Map<String, String> data = ArrayUtil.toMap(new Object[][]{
				{"bidCount", bidCount.toString()},
				{"complatePercent", complatePercent.toString()}
			});
		
		return JsonUtil.toJson(data);
		
	}
	
}
