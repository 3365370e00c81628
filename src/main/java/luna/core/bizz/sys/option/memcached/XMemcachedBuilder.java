/*
 * Builds the memcached client: expiration time and retry count are set first, then the client is
 * created for the pool size and address list.
 */
package luna.core.bizz.sys.option.memcached;

import java.io.IOException;

import luna.data.cache.memcached.MemcachedBuilderBase;

/**
 * 创建
 */
public class XMemcachedBuilder extends MemcachedBuilderBase {

	public XMemcachedBuilder(int poolSize, String addresses, int expirationTime, int maxTries) throws IOException {

		setExpirationTime(expirationTime);
		setMaxTries(maxTries);
		buildClient(poolSize, addresses);
	}

}
