/*
 * Answers an ajax request for home-page counters. It runs a grouped borrow query and splits the
 * per-state counts into bidding and pre-bidding totals, then counts receipt transfers in NORMAL
 * state. It returns the three totals as a JSON object whose values are strings. Neither the
 * request nor the servlet context is read, so every call gives the same shape of answer.
 */
package cylavan.core.fund.sys;

import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import luna.core.logic.LogicAbstract;
import luna.util.ArrayUtil;
import luna.util.DbUtil;
import luna.util.JsonUtil;

import cylavan.core.borrowing.borrow.BorrowState;
import cylavan.core.borrowing.borrow.ICylaVanBorrowLogic;
import cylavan.core.borrowing.borrow.CylaVanBorrowCondition;
import cylavan.core.borrowing.plan.receipt.transfer.ICylaVanReceiptTransferLogic;
import cylavan.core.borrowing.plan.receipt.transfer.CylaVanReceiptTransferCondition;
import cylavan.core.borrowing.plan.receipt.transfer.ReceiptTransferState;

import org.springframework.stereotype.Service;

@SuppressWarnings({ "rawtypes", "unchecked" })
@Service("iCylaVanGetInfo4HomeLogic")
public class CylaVanGetInfo4HomeLogic extends LogicAbstract implements ICylaVanGetInfo4HomeLogic {

	@Override
	public String getKey() {
		return "getInfo4Home";
	}

	@Override
	public String getServletResponse(
		final HttpServletRequest request, final ServletContext servletContext) {
		final CylaVanBorrowCondition cd =
			new CylaVanBorrowCondition();
		// Requests per-state borrow counts for BIDDING, the ten pre-audit states and BID_PENDING,
		// one row per state carrying borrowCount and borrowStateInt.
		cd.queryBorrowStateCount(
			BorrowState.BIDDING,
			BorrowState.PRE_AUDI_1,
			BorrowState.PRE_AUDI_2,
			BorrowState.PRE_AUDI_3,
			BorrowState.PRE_AUDI_4,
			BorrowState.PRE_AUDI_5,
			BorrowState.PRE_AUDI_6,
			BorrowState.PRE_AUDI_7,
			BorrowState.PRE_AUDI_8,
			BorrowState.PRE_AUDI_9,
			BorrowState.PRE_AUDI_10,
			BorrowState.BID_PENDING);

		Integer biddingBorrowCount = 0;
		Integer beforeBiddingCount = 0;
		final ICylaVanBorrowLogic borrowLogic = (ICylaVanBorrowLogic) getService(ICylaVanBorrowLogic.class);
		final List<Map<String, Object>> data = borrowLogic.getDataMap(cd);
		// A row whose state is BIDDING adds to biddingBorrowCount, and every other row adds to
		// beforeBiddingCount. For example, rows BIDDING 4, PRE_AUDI_2 3 and BID_PENDING 1 give 4
		// and 4.
		for (final Map<String, Object> map : data) {
			final int borrowCount = DbUtil.getColumnValue(map, "borrowCount", Integer.class);
			final int borrowStateInt = DbUtil.getColumnValue(map, "borrowStateInt", Integer.class);
			// The stored integer is mapped back to the enum through the UNDEFINED constant's
			// lookup, so the comparison below works on enum identity.
			final BorrowState borrowState = BorrowState.UNDEFINED.getEnum(borrowStateInt);
			if (borrowState == BorrowState.BIDDING) {
				biddingBorrowCount += borrowCount;
			} else {
				beforeBiddingCount += borrowCount;
			}
		}

		final CylaVanReceiptTransferCondition cdTransfer =
			new CylaVanReceiptTransferCondition();
		cdTransfer.inState(ReceiptTransferState.NORMAL);
		final ICylaVanReceiptTransferLogic transferLogic =
			(ICylaVanReceiptTransferLogic) getService(ICylaVanReceiptTransferLogic.class);
		// Counts only transfers matching the NORMAL state filter set just above.
		final Integer transferCount = transferLogic.getDataCount(cdTransfer);

		// Each count is turned into a string before serialising, so the JSON carries values such
		// as transferCount "7" rather than bare numbers.
		final Map<String, String> target = ArrayUtil.toMap(new Object[][] {
			{ "transferCount", transferCount.toString() },
			{ "biddingBorrowCount", biddingBorrowCount.toString() },
			{ "beforeBiddingCount", beforeBiddingCount.toString() } });
		return JsonUtil.toJson(target);
	}
}
