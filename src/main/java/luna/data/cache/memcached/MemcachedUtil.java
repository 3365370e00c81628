/*
 * Static helper whose buildClient returns null without creating a client.
 */
package luna.data.cache.memcached;

import net.rubyeye.xmemcached.MemcachedClient;

public class MemcachedUtil {
	public static MemcachedClient buildClient() {
		return null;

	}
}
