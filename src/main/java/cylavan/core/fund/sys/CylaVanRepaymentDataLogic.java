/*
 * Summarises repayment plan amounts for a date range. A grouped query returns capital, interest
 * and paid amount per repayment state, and the loop folds those rows into six running totals kept
 * by state. The totals are returned as a list in a fixed order that callers read by index.
 */
package cylavan.core.fund.sys;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import luna.core.logic.LogicAbstract;
import luna.data.EntityAbstract;
import luna.util.DbUtil;

import cylavan.core.borrowing.plan.repayment.CylaVanRepaymentPlanCondition;
import cylavan.core.borrowing.plan.repayment.RepaymentState;

import org.springframework.stereotype.Service;

@Service("iCylaVanRepaymentDataLogic")
public class CylaVanRepaymentDataLogic extends LogicAbstract<EntityAbstract> implements ICylaVanRepaymentDataLogic {
	@Override
	public List<BigDecimal> getRepaymentData(final Date begin, final Date end) {

		final CylaVanRepaymentPlanCondition cd =
			new CylaVanRepaymentPlanCondition();
		// Null begin and end are passed through as given; CylaVanSystemFundBean uses both forms.
		cd.querySysAmountGroupByState(begin, end);
		// The grouped rows are fetched through the service registered for
		// ICylaVanRepaymentDataLogic, not through a direct call on this instance.
		final ICylaVanRepaymentDataLogic repaymentDataLogic = getService(ICylaVanRepaymentDataLogic.class);
		final List<Map<String, Object>> data = repaymentDataLogic.getDataMap(cd);
		BigDecimal repayPendingAmount = BigDecimal.ZERO;
		BigDecimal receiptPendingPaidAmount = BigDecimal.ZERO;
		BigDecimal expireAmount = BigDecimal.ZERO;
		BigDecimal expireCapital = BigDecimal.ZERO;
		BigDecimal interestReceiptSum = BigDecimal.ZERO;
		BigDecimal receiptAmount = BigDecimal.ZERO;
		// Rows in states other than NORMAL, EXPIRE, PAID, OK and OK_PAID are skipped. With no rows
		// at all, all six totals stay zero and are never null.
		for (final Map<String, Object> map : data) {
			final int stateInt = DbUtil.getColumnValue(map, "stateInt", Integer.class);
			final BigDecimal capital = DbUtil.getColumnValue(map, "capital", BigDecimal.class);
			final BigDecimal interest = DbUtil.getColumnValue(map, "interest", BigDecimal.class);
			final BigDecimal payAmount = DbUtil.getColumnValue(map, "payAmount", BigDecimal.class);
			final RepaymentState state = RepaymentState.UNDEFINED.getEnum(stateInt);
			if (state == RepaymentState.NORMAL) {
				repayPendingAmount =
					repayPendingAmount.add(capital).add(interest);
			} else if (state == RepaymentState.EXPIRE) {
				expireAmount = expireAmount.add(capital).add(interest);
				expireCapital = expireCapital.add(capital);
			} else if (state == RepaymentState.PAID) {
				receiptPendingPaidAmount =
					receiptPendingPaidAmount.add(payAmount);
				expireAmount = expireAmount.add(capital).add(interest);
				expireCapital = expireCapital.add(capital);
				interestReceiptSum = interestReceiptSum.add(interest);
			} else if (state == RepaymentState.OK || state == RepaymentState.OK_PAID) {
				// OK and OK_PAID rows are treated alike. PAID interest also reaches
				// interestReceiptSum, so index 4 spans three states.
				interestReceiptSum = interestReceiptSum.add(interest);
				receiptAmount = receiptAmount.add(capital).add(interest);
			}
		}
		// The order is the contract: 0 is NORMAL capital plus interest, 1 is PAID payAmount, 2 is
		// EXPIRE and PAID capital plus interest, 3 is their capital, 4 is the interest of PAID, OK
		// and OK_PAID, and 5 is OK and OK_PAID capital plus interest. CylaVanSystemFundBean reads
		// indexes 0, 1, 2, 4 and 5.
		final List<BigDecimal> target = new ArrayList<BigDecimal>();
		target.add(repayPendingAmount);
		target.add(receiptPendingPaidAmount);
		target.add(expireAmount);
		target.add(expireCapital);
		target.add(interestReceiptSum);
		target.add(receiptAmount);
		return target;
	}
}
