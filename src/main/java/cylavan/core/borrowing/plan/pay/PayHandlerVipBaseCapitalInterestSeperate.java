/*
 * Handler for VIP_CAPITAL_INTEREST_SEPERATE: capital always uses the VIP-dependent rate, while
 * interest uses that rate only for VIPs and is zero otherwise.
 */
package cylavan.core.borrowing.plan.pay;

import java.math.BigDecimal;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service
public class PayHandlerVipBaseCapitalInterestSeperate extends PayHandlerVipBase {


	@Override
	public PayType getPayType() {
		return PayType.VIP_CAPITAL_INTEREST_SEPERATE;
	}


	@Override
	public BigDecimal getPayCapitalPercent(Map<String, Object> params) {
		return getPayRate(params);
	}

	/** VIP为比例，非VIP为0 */
	@Override
	public BigDecimal getPayInterestPercent(Map<String, Object> params) {
		// VIP status is read here and again inside getPayRate, so the params entry is needed on
		// both paths.
		if (isVip(params))
			return getPayRate(params);
		else
			return new BigDecimal("0.00");
	}
}
