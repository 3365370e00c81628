/*
 * Contract for an object that creates, holds and shuts down a memcached client and supplies the
 * expiration time and retry count that the cache reads.
 */
package luna.data.cache.memcached;

import java.io.IOException;

import net.rubyeye.xmemcached.MemcachedClient;

public interface IMemcachedBuilder {
	void buildClient(int maxPoolSize, String servers) throws IOException;

	void shutdown();

	MemcachedClient getClient();

	int getMaxTries();

	public int getExpirationTime();

}
