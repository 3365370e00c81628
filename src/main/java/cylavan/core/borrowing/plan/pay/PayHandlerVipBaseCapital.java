/*
 * Handler for VIP_CAPITAL: capital uses the VIP-dependent rate, and the interest percent is always
 * zero, so PayHandlerBase pays no interest.
 */
package cylavan.core.borrowing.plan.pay;

import java.math.BigDecimal;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service
public class PayHandlerVipBaseCapital extends PayHandlerVipBase {


	@Override
	public PayType getPayType() {
		return PayType.VIP_CAPITAL;
	}


	@Override
	public BigDecimal getPayCapitalPercent(Map<String, Object> params) {

		return getPayRate(params);
	}


	@Override
	public BigDecimal getPayInterestPercent(Map<String, Object> params) {
		return new BigDecimal("0.00");
	}
}
