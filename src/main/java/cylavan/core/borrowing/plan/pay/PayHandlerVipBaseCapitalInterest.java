/*
 * Handler for VIP_CAPITAL_INTEREST: capital and interest use the same VIP-dependent rate, so with
 * the 0.5000 default a non-VIP is paid half of each.
 */
package cylavan.core.borrowing.plan.pay;

import java.math.BigDecimal;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service
public class PayHandlerVipBaseCapitalInterest extends PayHandlerVipBase {


	@Override
	public PayType getPayType() {
		return PayType.VIP_CAPITAL_INTEREST;
	}


	@Override
	public BigDecimal getPayCapitalPercent(Map<String, Object> params) {

		return getPayRate(params);
	}


	@Override
	public BigDecimal getPayInterestPercent(Map<String, Object> params) {
		return getPayRate(params);
	}
}
