/*
 * Contract for pay handlers: each reports its PayType, the capital and interest percentages it
 * applies, and the paid capital, interest and total derived from them.
 */
package cylavan.core.borrowing.plan.pay;

import java.math.BigDecimal;
import java.util.Map;

public interface IPayHandler {

	PayType getPayType();

	/**
	 * 本金支付百分比
	 * */
	BigDecimal getPayCapitalPercent(Map<String, Object> params);

	/**
	 * 利息支付百分比
	 */
	BigDecimal getPayInterestPercent(Map<String, Object> params);

	BigDecimal getPayAmount(BigDecimal capital, BigDecimal interest, Map<String, Object> params);

	BigDecimal getPayCapital(BigDecimal capital, Map<String, Object> params);

	BigDecimal getPayInterest(BigDecimal interest, Map<String, Object> params);

}
