/*
 * Computes a bonus as the reference amount times a weighted rate. Day-based types use the base
 * rate, month-based types add one step for each month beyond the first, and other types yield
 * zero. Both rates are read from configuration and rounded to four decimals.
 */
package cylavan.core.user.service.bonus.handler;

import java.math.BigDecimal;
import java.math.RoundingMode;

import luna.data.IEntity;
import luna.util.WebEnv;

import cylavan.core.borrowing.calculator.InterestCalculationType;

import org.springframework.stereotype.Service;

@Service
public class ServiceBonusHandlerBidRateTimeCountWeight extends ServiceBonusHandlerBase {

	private BigDecimal getRate(final InterestCalculationType type, final int timeCount) {
		BigDecimal rateBase = WebEnv.SINGLETON.getConfig("data_service_bonus_bid_weight_base",
				BigDecimal.class).setScale(4, RoundingMode.HALF_DOWN);
		if (type.isDayBase()) {
			return rateBase;
		}

		if (type.isMonthBase()) {
			BigDecimal rateStep = WebEnv.SINGLETON.getConfig("data_service_bonus_bid_weight_step",
					BigDecimal.class).setScale(4, RoundingMode.HALF_DOWN);
			// For timeCount 3 with base 0.0100 and step 0.0020, the extra is 0.0040 and the rate
			// is 0.0140; timeCount 1 adds nothing.
			BigDecimal rateExtra = rateStep.multiply(BigDecimal.valueOf(timeCount - 1));
			return rateBase.add(rateExtra).setScale(4, RoundingMode.HALF_DOWN);
		}
		return BigDecimal.ZERO;
	}

	@Override
	public <T extends IEntity> BigDecimal calculteBonus(final BigDecimal refAmount,
			final InterestCalculationType type,
			final int timeCount) {
		BigDecimal rate = getRate(type, timeCount);
		// A zero or negative rate returns zero instead of the product; otherwise, for example,
		// 1000.00 at 0.0140 gives 14.00, rounded half-up to cents.
		if (rate.compareTo(BigDecimal.ZERO) > 0) {
			return refAmount.multiply(rate).setScale(2, RoundingMode.HALF_UP);
		}
		return BigDecimal.ZERO;
	}

}
