/*
 * Resolves a bonus handler in two steps: a config key gives a bean name, and that name is looked
 * up among all Spring beans implementing the handler interface.
 */
package cylavan.core.user.service.bonus.handler;

import java.util.Map;

import luna.core.LunaApp;
import luna.data.IEntity;
import luna.util.WebEnv;

public final class ServiceBonusHandlerUtil {
	/**
	 * Bean name to handler map, filled from the Spring context on first use and reused afterwards.
	 */
	private static Map<String, IServiceBonusHandler> _handlers;

	public static Map<String, IServiceBonusHandler> getHandlers() {
		if (_handlers == null) {
			_handlers = LunaApp.SINGLETON.getSpringContext().getBeansOfType(IServiceBonusHandler.class);
		}
		return _handlers;
	}

	public static <T extends IEntity> IServiceBonusHandler getHanlder(final String handlerKey) {
		String handlerName = WebEnv.SINGLETON.getConfig(handlerKey);
		// A configured name that matches no handler bean yields null from the map lookup.
		return getHandlers().get(handlerName);
	}
}
