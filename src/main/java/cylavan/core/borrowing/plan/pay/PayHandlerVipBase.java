/*
 * Supplies subclasses with a pay rate chosen by VIP status, which is read from params and then
 * looked up in configuration.
 */
package cylavan.core.borrowing.plan.pay;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Map;

import luna.util.WebEnv;

public abstract class PayHandlerVipBase extends PayHandlerBase {

	public static final String PARAM_IS_VIP = "PARAM_IS_VIP";

	protected boolean isVip(Map<String, Object> params) {
		// Params must hold PARAM_IS_VIP, since a missing entry makes toString throw; any text
		// other than "true", ignoring case, counts as non-VIP.
		return Boolean.valueOf(params.get(PARAM_IS_VIP).toString());
	}

	protected BigDecimal getPayRate(Map<String, Object> params) {
		// The defaults passed are 1.0000 for VIP and 0.5000 otherwise, and the result is rounded
		// to four decimals.
		if (isVip(params))
			return WebEnv.SINGLETON.getConfig("data_vip_pay_rate", new BigDecimal("1.0000"), BigDecimal.class).setScale(4, RoundingMode.HALF_UP);
		return WebEnv.SINGLETON.getConfig("data_none_vip_pay_rate", new BigDecimal("0.5000"), BigDecimal.class).setScale(4, RoundingMode.HALF_UP);
	}
}
