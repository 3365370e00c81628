/*
 * Calculates a bonus as the reference amount times the day or month rate, rounded half-up to
 * cents, whatever the time count; a non-positive rate gives zero.
 */
package cylavan.core.user.service.bonus.handler;

import java.math.BigDecimal;
import java.math.RoundingMode;

import cylavan.core.borrowing.calculator.InterestCalculationType;

public abstract class ServiceBonusHandlerBorrowBidFixedRateBase<E> extends ServiceBonusHandlerBorrowBidBase<E> {

	@Override
	protected BigDecimal calculteBonusInner(final BigDecimal refAmount,
			final InterestCalculationType type, final int timeCount) {
		BigDecimal rate = getRate(type);
		if (rate.compareTo(BigDecimal.ZERO) > 0) {
			return refAmount.multiply(rate).setScale(2, RoundingMode.HALF_UP);
		}
		return BigDecimal.ZERO;
	}

}
