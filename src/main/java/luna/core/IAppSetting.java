/*
 * Startup hooks that LunaApp calls before and after it creates the Spring context, ordered by load
 * order.
 */
package luna.core;

import luna.util.module.ILoadOrder;

public interface IAppSetting extends ILoadOrder{
	void beforeSpring();
	
	void afterSpring();
}
