/*
 * Implements the cache contract on top of the memcached client held by an injected builder. Each
 * call fetches the client from the builder, so the builder must be set and built first. Reads and
 * writes catch every exception, log it, and return null or false instead of throwing. Setting a
 * null value deletes the key, and stored values get the builder's expiration time.
 */
package luna.data.cache.memcached;

import java.util.Map;
import java.util.Set;

import net.rubyeye.xmemcached.MemcachedClient;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 基于Memcached缓存器
 */
public class LunaCacheMemcached implements ILunaCacherMemcached {
	private final Log _logger = LogFactory.getLog(LunaCacheMemcached.class);

	private IMemcachedBuilder _memcacheBuilder;

	public IMemcachedBuilder getMemcacheBuilder() {
		return _memcacheBuilder;
	}

	public void setMemcacheBuilder(IMemcachedBuilder memcacheBuilder) {
		_memcacheBuilder = memcacheBuilder;
	}

	private MemcachedClient getClient() {
		// The client is fetched on each call rather than kept here, so a client rebuilt on the
		// builder is picked up by later calls.
		return getMemcacheBuilder().getClient();
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T get(String key) {
		try {
			// Unchecked cast: a stored value of another type fails only where the caller assigns
			// it, not here.
			return (T) getClient().get(key);
		} catch (Exception e) {
			_logger.error("缓存错误key=" + key, e);
		}
		return null;
	}

	@Override
	public <T> Map<String, T> getMulti(Set<String> keys) {
		try {
			// On any error this returns null rather than an empty map, so callers must check for
			// null.
			return getClient().get(keys);
		} catch (Exception e) {
			_logger.error("获取缓存错误keys=" + keys, e);
		}
		return null;
	}

	@Override
	public <T> boolean set(String key, T value) {
		// 值为null时删除缓存
		MemcachedClient client = getClient();
		// The client is fetched outside any try block, so a missing builder throws here instead of
		// being logged.
		if (value != null) {
			return doSet(key, value, client);
		} else {
			return doDelete(key, client);
		}
	}

	private boolean doDelete(String key, MemcachedClient client) {
		try {
			// The delete result is ignored, so true only means no exception was thrown, even if
			// the key did not exist.
			client.delete(key);
			return true;
		} catch (Exception e) {
			// 所有异常都按照同样的方式处理，只记录日志
			_logger.error("删除缓存错误key=" + key, e);
			return false;
		}
	}

	private <T> boolean doSet(String key, T value, MemcachedClient client) {
		try {
			// Expiration is read from the builder on each write, so changing it affects only later
			// writes.
			int exp = getMemcacheBuilder().getExpirationTime();
			return client.set(key, exp, value);
		} catch (Exception e) {
			// 所有异常都按照同样的方式处理，只记录日志
			_logger.error("更新缓存错误key=" + key + ", value=" + value, e);
			return false;
		}
	}

}
