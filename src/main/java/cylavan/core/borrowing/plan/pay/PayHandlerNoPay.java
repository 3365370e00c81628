/*
 * Handler for NO_PAY: it implements IPayHandler directly and overrides every method, so all
 * percentages and amounts are zero whatever is passed in.
 */
package cylavan.core.borrowing.plan.pay;

import java.math.BigDecimal;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * Registered as a Spring bean; PayTypeUtil also builds one with new as its fallback.
 */
@Service
public class PayHandlerNoPay implements IPayHandler {


	@Override
	public PayType getPayType() {
		return PayType.NO_PAY;
	}


	@Override
	public BigDecimal getPayAmount(BigDecimal capital, BigDecimal interest, Map<String, Object> params) {
		// Returns zero without touching its arguments, so null capital, interest or params are not
		// dereferenced here.
		return new BigDecimal("0.00");
	}


	@Override
	public BigDecimal getPayCapitalPercent(Map<String, Object> params) {
		return new BigDecimal("0.00");
	}


	@Override
	public BigDecimal getPayInterestPercent(Map<String, Object> params) {
		return new BigDecimal("0.00");
	}


	@Override
	public BigDecimal getPayCapital(BigDecimal capital, Map<String, Object> params) {
		return new BigDecimal("0.00");
	}


	@Override
	public BigDecimal getPayInterest(BigDecimal interest, Map<String, Object> params) {
		return new BigDecimal("0.00");
	}
}
