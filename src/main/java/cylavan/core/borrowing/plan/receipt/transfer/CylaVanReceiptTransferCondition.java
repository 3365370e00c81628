/*
 * Builds query filters and sort orders for receipt transfers on top of ConditionUser. Dates are
 * compared as long columns and states as their integer values in stateInt. querySuccessAmountSum
 * differs from the rest: it replaces the whole SQL with one aggregate query of the SUM and COUNT
 * of successful transfers.
 */
package cylavan.core.borrowing.plan.receipt.transfer;

import java.util.Date;
import java.util.List;

import luna.core.bizz.basicdata.user.ConditionUser;
import luna.util.ArrayUtil;
import luna.util.DateUtil;
import luna.util.StrUtil;

public class CylaVanReceiptTransferCondition extends ConditionUser<CylaVanReceiptTransfer>{


	/**
	 * The aliases successAmount and totalCount are the keys that the bean's initSuccessData reads
	 * from the single result row.
	 */
	public void querySuccessAmountSum(){
		String sql = new StringBuilder("select SUM(").append("successAmount").append(") as successAmount,COUNT(cylaVanReceiptTransferId) as totalCount from CylaVanReceiptTransfer where stateInt=")
				.append(ReceiptTransferState.SUCCESS.getValue()).toString();
		setSqlAll(sql);
	}

	public void expireDateLtEq(Date time) {
		addWhereCondition(ltEq("expireDateLong", DateUtil.getDateLong(time)));
	}

	public void inTransferIds(List<Long> transferIds) {
		addWhereCondition(in("cylaVanReceiptTransferId", transferIds));
	}

	public void inState(ReceiptTransferState... states) {
		inState(ArrayUtil.toList(states));
	}
	/**
	 * Maps each state to its "_value" property and filters stateInt by those integers.
	 */
	public void inState(List<ReceiptTransferState> states) {
		@SuppressWarnings("unchecked")
		List<Integer> stateValues = ArrayUtil.toList("_value", states);
		addWhereCondition(in("stateInt", stateValues));
	}

	public void orderByAscExpireDate() {
		orderByAsc("expireDateLong");
	}

	public void orderByAscReceiptDate() {
		orderByAsc("receiptDateLong");
	}

	public void orderByDescSuccessDate() {
		orderByDesc("successDateLong");
	}

	public void inReceiptPlanIds(List<Long> receiptPlanIds) {
		addWhereCondition(in("cylaVanReceiptPlanId", receiptPlanIds));
	}
	public void inReceiptPlanIds(Long... receiptPlanIds) {
		inReceiptPlanIds(ArrayUtil.toList(receiptPlanIds));
	}

	/**
	 * Does nothing for blank input. Otherwise it restricts the results to SUCCESS transfers and
	 * matches the username against newUserId, the buyer column.
	 */
	public void likeBuyerUsername(String username) {
		if(StrUtil.hasText(username)){
			inState(ReceiptTransferState.SUCCESS);
			likeUserame(username,"newUserId");
		}
	}

	public void orderByDescProfitRate() {
		orderByDesc("profitRate");
	}

}
