/*
 * Pays capital and interest by multiplying each by the percentage the subclass supplies, rounding
 * to two decimals, then adding the two parts for the total.
 */
package cylavan.core.borrowing.plan.pay;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Map;

public abstract class PayHandlerBase implements IPayHandler {

	@Override
	public BigDecimal getPayCapital(BigDecimal capital, Map<String, Object> params) {
		BigDecimal payRateCapital = getPayCapitalPercent(params);
		// Example: capital 1000.00 at percent 0.5000 gives 500.000000, rounded half up to 500.00.
		return capital.multiply(payRateCapital).setScale(2, RoundingMode.HALF_UP);
	}

	@Override
	public BigDecimal getPayInterest(BigDecimal interest, Map<String, Object> params) {
		BigDecimal payRateInterest = getPayInterestPercent(params);
		return interest.multiply(payRateInterest).setScale(2, RoundingMode.HALF_UP);
	}

	@Override
	public BigDecimal getPayAmount(BigDecimal capital, BigDecimal interest, Map<String, Object> params) {
		// Each part is rounded before the sum, so the total matches the two rounded parts shown
		// separately.
		return getPayCapital(capital, params).add(getPayInterest(interest, params));
	}
}
