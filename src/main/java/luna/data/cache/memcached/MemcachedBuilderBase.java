/*
 * Builds and holds an xmemcached client that uses consistent hashing across the given servers,
 * serializes values, compresses them above 1024 bytes and runs with failure mode on. It also holds
 * the expiration time and retry count that the cache layer reads. getClient returns null until
 * buildClient has run. shutdown closes the client only if one exists, and logs an IOException
 * instead of throwing it.
 */
package luna.data.cache.memcached;

import com.google.code.yanf4j.core.impl.StandardSocketOption;

import java.io.IOException;

import net.rubyeye.xmemcached.MemcachedClient;
import net.rubyeye.xmemcached.MemcachedClientBuilder;
import net.rubyeye.xmemcached.XMemcachedClientBuilder;
import net.rubyeye.xmemcached.impl.KetamaMemcachedSessionLocator;
import net.rubyeye.xmemcached.transcoders.SerializingTranscoder;
import net.rubyeye.xmemcached.utils.AddrUtil;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class MemcachedBuilderBase implements IMemcachedBuilder {
	private final Log _logger = LogFactory.getLog(MemcachedBuilderBase.class);

	private MemcachedClient _client;
	/**
	 * Passed as the expiry of every set and defaults to 0, which memcached treats as never
	 * expiring.
	 */
	private int _expirationTime;
	private int _maxTries;

	protected void setClient(MemcachedClient client) {
		this._client = client;
	}

	@Override
	public MemcachedClient getClient() {
		return _client;
	}

	public int getExpirationTime() {
		return _expirationTime;
	}

	public void setExpirationTime(int expirationTime) {
		_expirationTime = expirationTime;
	}

	public int getMaxTries() {
		return _maxTries;
	}

	public void setMaxTries(int maxTries) {
		_maxTries = maxTries;
	}

	@Override
	public void shutdown() {
		if (getClient() != null) {
			try {
				getClient().shutdown();
			} catch (IOException e) {
				_logger.error("关闭MemcachedClient是出错", e);
			}
		}
	}

	@Override
	public void buildClient(int maxPoolSize, String servers) throws IOException {
		MemcachedClientBuilder builder = new XMemcachedClientBuilder(AddrUtil.getAddresses(servers));
		builder.setSocketOption(StandardSocketOption.SO_RCVBUF, 32 * 1024);
		builder.setSocketOption(StandardSocketOption.SO_SNDBUF, 16 * 1024);
		// Passing false leaves Nagle's algorithm on, so small writes can be batched.
		builder.setSocketOption(StandardSocketOption.TCP_NODELAY, false);
		// Ketama consistent hashing keeps most keys on the same node when servers are added or
		// removed.
		builder.setSessionLocator(new KetamaMemcachedSessionLocator());
		builder.setTranscoder(new SerializingTranscoder());
		// Serialized values larger than 1024 bytes are compressed before they are sent.
		builder.getTranscoder().setCompressionThreshold(1024);
		builder.setConnectionPoolSize(maxPoolSize);
		// In failure mode, a failed node keeps its place in the hash ring and its keys are not
		// moved to other nodes.
		builder.setFailureMode(true);
		this.setClient(builder.build());
	}
}
