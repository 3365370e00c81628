/*
 * Equal-installment calculator on a quarterly basis: the borrow rate is divided by 4 for both the
 * payment formula and the interest on remaining capital, e.g. 10000 left at 0.12 accrues 300.00.
 */
package cylavan.core.borrowing.calculator;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.List;

import luna.util.DateUtil;

import cylavan.core.borrowing.borrow.CylaVanBorrow;

import org.springframework.stereotype.Service;

@Service
public class CalculatorAverageQuarter extends CalculatorAverageBase {

	@Override
	public InterestCalculationType getCalculationType() { return InterestCalculationType.AVERAGE_QUARTER; }

	@Override
	protected BigDecimal calculateInterest4CapitalLeft(BigDecimal capitalLeft, BigDecimal rate) {
		return capitalLeft.multiply(rate).divide(BigDecimal.valueOf(4), 2, RoundingMode.HALF_UP);
	}

	@Override
	protected BigDecimal getPlanRate(BigDecimal rate) {
		return rate.divide(BigDecimal.valueOf(4), 10, RoundingMode.HALF_UP);
	}

	@Override
	protected List<Date> getExpireDates(Date time, CylaVanBorrow borrow) {
		// Dates come from DateUtil's quarter helper; fillReceiptPlans reads one date per plan by
		// index, so the list must be at least as long as the plan count.
		return DateUtil.getAdjacentMonthes4Quarter(time, borrow.getTimeCount());
	}

}
