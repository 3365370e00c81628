/*
 * Shutdown hook that closes the memcached client through XMemcachedUitl.
 */
package luna.core.bizz.sys.option.memcached;

import luna.core.IAppShutdown;

/**
 * 关闭
 */
public class XMemcachedShutdown implements IAppShutdown {

	@Override
	public void shutdown() {
		XMemcachedUitl.shutdowXMemcached();
	}

}
