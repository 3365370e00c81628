/*
 * Resolves activity handlers by Spring bean name from a map of all IActivityHandler beans, fetched
 * from the context on first use and then kept in a static field.
 */
package cylavan.core.activity;

import java.util.Map;

import luna.core.LunaApp;
import luna.util.StrUtil;

/**
 * <p>Title: 活动处理器工具</p>
 */
public final class ActivityHandlerUtil {

    private static Map<String, IActivityHandler> _handlers;

    public static IActivityHandler getHandler(String handlerName) {
        if (_handlers == null) {
            _handlers = LunaApp.SINGLETON.getSpringContext().getBeansOfType(IActivityHandler.class);
        }
        // A null or blank name returns null without a lookup.
        if (StrUtil.hasText(handlerName)) {
            return _handlers.get(handlerName);
        } else {
            return null;
        }
    }

}
