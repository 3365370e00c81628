/*
 * Callback that LunaApp.shutdownApp runs once per registered instance, ignoring any exception it
 * throws.
 */
package luna.core;

public interface IAppShutdown {
	void shutdown();
}
