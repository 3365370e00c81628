/*
 * Picks the pay handler for a borrow type: a config key built from the borrow type gives a bean
 * name, which is looked up among all IPayHandler beans in the Spring context.
 */
package cylavan.core.borrowing.plan.pay;

import java.util.Map;

import luna.core.LunaApp;
import luna.util.ConstConfig;
import luna.util.MiscUtil;
import luna.util.WebEnv;

import cylavan.core.borrowing.borrow.BorrowType;

public final class PayTypeUtil {

	private static Map<String, IPayHandler> _payHandlers;


	public static String getConfigKey(BorrowType borrowType) {
		return ConstConfig.PLAN_PAY_TYPE_BASE + "_" + borrowType.toString();
	}


	public static IPayHandler getHandler(BorrowType borrowType) {
		// The handler map is fetched from the Spring context on the first call and reused
		// afterwards.
		if (_payHandlers == null)
			_payHandlers = LunaApp.SINGLETON.getSpringContext().getBeansOfType(IPayHandler.class);

		String configKey = getConfigKey(borrowType);
		// The default name is derived from PayHandlerNoPay's class.
		String name = WebEnv.SINGLETON.getConfig(configKey, MiscUtil.getBeanNameFirstCharLowcase(PayHandlerNoPay.class));

		if (_payHandlers.containsKey(name)) {
			return _payHandlers.get(name);
		}
		// An unknown bean name yields a new PayHandlerNoPay that is not a Spring bean.
		return new PayHandlerNoPay();
	}
}
