/*
 * Template for rate-based bonus handlers: subclasses supply the day and month config keys and the
 * calculation. This base reads the key's value, rounds it half-down to four decimals, and picks
 * the day or month rate from the type. The public entry point passes its arguments unchanged to
 * the subclass calculation.
 */
package cylavan.core.user.service.bonus.handler;

import java.math.BigDecimal;
import java.math.RoundingMode;

import luna.data.IEntity;
import luna.util.WebEnv;

import cylavan.core.borrowing.calculator.InterestCalculationType;

public abstract class ServiceBonusHandlerBorrowBidBase<E> extends ServiceBonusHandlerBase {

	protected abstract BigDecimal calculteBonusInner(final BigDecimal refAmount, final InterestCalculationType type,
			final int timeCount);

	protected abstract String getDayRateConfigKey();

	protected abstract String getMonthRateConfigKey();

	protected BigDecimal getDayRate() {
		return WebEnv.SINGLETON.getConfig(getDayRateConfigKey(), BigDecimal.class).setScale(4, RoundingMode.HALF_DOWN);
	}

	protected BigDecimal getMonthRate() {
		return WebEnv.SINGLETON.getConfig(getMonthRateConfigKey(), BigDecimal.class).setScale(4,
				RoundingMode.HALF_DOWN);
	}

	/**
	 * Day is checked first, so a type reporting both gets the day rate; neither gives zero, which
	 * the shown subclasses turn into a zero bonus.
	 */
	protected BigDecimal getRate(final InterestCalculationType type) {
		if (type.isDayBase()) {
			return getDayRate();
		}

		if (type.isMonthBase()) {
			return getMonthRate();
		}

		return BigDecimal.ZERO;
	}

	@Override
	public <T extends IEntity> BigDecimal calculteBonus(final BigDecimal refAmount,
			final InterestCalculationType type,
			final int timeCount) {
		return calculteBonusInner(refAmount, type, timeCount);
	}

}
