/*
 * Returns a flat bonus read from configuration and rounded half-up to cents, ignoring the amount,
 * the type and the time count.
 */
package cylavan.core.user.service.bonus.handler;

import java.math.BigDecimal;
import java.math.RoundingMode;

import luna.data.IEntity;
import luna.util.WebEnv;

import cylavan.core.borrowing.calculator.InterestCalculationType;

import org.springframework.stereotype.Service;

@Service
public class ServiceBonusHandlerVip extends ServiceBonusHandlerBase {

	@Override
	public <T extends IEntity> BigDecimal calculteBonus(final BigDecimal refAmount,
			final InterestCalculationType type,
			final int timeCount) {
		BigDecimal vipBonus = WebEnv.SINGLETON.getConfig("data_service_bonus_vip", BigDecimal.class)
				.setScale(2, RoundingMode.HALF_UP);
		// A zero or negative setting, such as -5.00, is never returned; the result is zero
		// instead.
		if (vipBonus.compareTo(BigDecimal.ZERO) > 0) {
			return vipBonus;
		}
		return BigDecimal.ZERO;
	}

}
