/*
 * Contract for computing a bonus amount from a reference amount, an interest calculation type and
 * a time count.
 */
package cylavan.core.user.service.bonus.handler;

import java.math.BigDecimal;

import luna.data.IEntity;

import cylavan.core.borrowing.calculator.InterestCalculationType;

public interface IServiceBonusHandler {

	<T extends IEntity> BigDecimal calculteBonus(final BigDecimal refAmount, final InterestCalculationType type,
			final int timeCount);
}
