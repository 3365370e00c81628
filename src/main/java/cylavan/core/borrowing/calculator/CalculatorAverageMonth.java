/*
 * Equal-installment calculator on a monthly basis: both the per-plan rate and the interest on
 * remaining capital divide the borrow rate by 12.
 */
package cylavan.core.borrowing.calculator;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.springframework.stereotype.Service;

@Service
public class CalculatorAverageMonth extends CalculatorAverageBase {

	@Override
	public InterestCalculationType getCalculationType() { return InterestCalculationType.AVERAGE_MONTH; }

	@Override
	protected BigDecimal calculateInterest4CapitalLeft(BigDecimal capitalLeft, BigDecimal rate) {
		return capitalLeft.multiply(rate).divide(BigDecimal.valueOf(12), 2, RoundingMode.HALF_UP);
	}

	@Override
	protected BigDecimal getPlanRate(BigDecimal rate) {
		// Kept at 10 places, e.g. 0.12 gives 0.0100000000, while interest itself is rounded to
		// cents.
		return rate.divide(BigDecimal.valueOf(12), 10, RoundingMode.HALF_UP);
	}

}
