/*
 * Keeps the lookup from amount type to split handler, plus the shared average-share calculation
 * used by both handlers and the sample bean's minimum check.
 */
package cylavan.core.hongbao.amount;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Map;

import luna.core.LunaApp;

import cylavan.core.hongbao.setting.HongBaoAmountType;

public final class HongBaoAmountHandlerUtil
{

	private static volatile Map<HongBaoAmountType, ICylaVanHongBaoAmountHandler> _handlers;

	public static ICylaVanHongBaoAmountHandler getHandler(HongBaoAmountType amountType)
	{
		// The map is built on first use from every handler bean in the Spring context. It is fully
		// filled before being assigned to the volatile field, so readers see either null or the
		// complete map.
		if (_handlers == null)
		{
			Map<String, ICylaVanHongBaoAmountHandler> hds = LunaApp.SINGLETON.getSpringContext()
					.getBeansOfType(ICylaVanHongBaoAmountHandler.class);

			Map<HongBaoAmountType, ICylaVanHongBaoAmountHandler> handlers = new HashMap<>();

			for (Map.Entry<String, ICylaVanHongBaoAmountHandler> en : hds.entrySet())
			{
				// If two beans report the same amount type, the one iterated later replaces the
				// earlier one.
				handlers.put(en.getValue().getHongBaoAmountType(), en.getValue());
			}

			_handlers = handlers;
		}

		// A type with no registered handler, such as UNDEFINED, gives null.
		return _handlers.get(amountType);
	}

	public static BigDecimal getMinAmountPerOneHongBao(BigDecimal totalAmount, int hongBaoCount)
	{
		// Truncates to two decimals, so 10 over 3 gives 3.33. A count of zero throws
		// ArithmeticException.
		return totalAmount.divide(BigDecimal.valueOf(hongBaoCount), 2, RoundingMode.DOWN);
	}
}
