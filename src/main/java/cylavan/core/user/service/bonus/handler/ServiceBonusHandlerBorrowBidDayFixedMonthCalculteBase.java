/*
 * Calculates bonuses where a day-based type pays the amount times the day rate once, and a
 * month-based type pays the amount times the month rate for each month in the time count; a
 * non-positive rate gives zero.
 */
package cylavan.core.user.service.bonus.handler;

import java.math.BigDecimal;
import java.math.RoundingMode;

import cylavan.core.borrowing.calculator.InterestCalculationType;

public abstract class ServiceBonusHandlerBorrowBidDayFixedMonthCalculteBase<E>
		extends ServiceBonusHandlerBorrowBidBase<E> {

	@Override
	protected BigDecimal calculteBonusInner(final BigDecimal refAmount,
			final InterestCalculationType type, final int timeCount) {
		BigDecimal rate = getRate(type);
		if (rate.compareTo(BigDecimal.ZERO) > 0) {
			if (type.isDayBase()) {
				return refAmount.multiply(rate).setScale(2, RoundingMode.HALF_UP);
			}
			// Example: 2000 at a month rate of 0.0050 over 6 months gives 2000 × 0.0050 × 6 =
			// 60.00, rounded half-up to cents.
			if (type.isMonthBase()) {
				return refAmount.multiply(rate).multiply(BigDecimal.valueOf(timeCount))
						.setScale(2, RoundingMode.HALF_UP);
			}
		}
		return BigDecimal.ZERO;
	}

}
