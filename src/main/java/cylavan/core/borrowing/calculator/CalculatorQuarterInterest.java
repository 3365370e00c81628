/*
 * Provides the calculator for quarterly interest payments with the capital repaid at the end. Its
 * type key is QUARTER_INTEREST. Interest for each period is a quarter of amount times rate. Due
 * dates come from DateUtil.getAdjacentMonthes4Quarter, and the other steps are inherited from
 * CalculatorPlanInterestBase.
 */
package cylavan.core.borrowing.calculator;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.List;

import luna.util.DateUtil;

import cylavan.core.borrowing.borrow.CylaVanBorrow;

import org.springframework.stereotype.Service;

//******************************************************************************
/**
 * 按季度付息，到期还本计息算法
 */
@Service
public class CalculatorQuarterInterest extends CalculatorPlanInterestBase {
	// -------------------------------------------------------------------------
	/**
	 * @see ICalculator#getCalculationType()
	 */
	@Override
	public InterestCalculationType getCalculationType() {
		return InterestCalculationType.QUARTER_INTEREST;
	}
	// -------------------------------------------------------------------------
	/**
	 * @see CalculatorPlanBase#calculateInterestInner(BigDecimal, BigDecimal)
	 */
	@Override
	protected BigDecimal calculateInterestInner(BigDecimal amount, BigDecimal rate) {
		// Multiplies, divides by 4, then rounds to 2 decimals half-up. For example, 10000 at 0.1
		// gives 1000 / 4 = 250.00, and 333.33 at 0.1 gives 33.333 / 4 = 8.33325, stored as 8.33.
		return amount.multiply(rate).divide(new BigDecimal("4"), 2, RoundingMode.HALF_UP);
	}
	// -------------------------------------------------------------------------
	/**
	 * @see CalculatorPlanBase#getExpireDates(Date, CylaVanBorrow)
	 */
	@Override
	protected List<Date> getExpireDates(Date time, CylaVanBorrow borrow) {
		// The number of periods asked for is the borrow's time count, and the start time is passed
		// through unchanged.
		return DateUtil.getAdjacentMonthes4Quarter(time, borrow.getTimeCount());
	}
}
