/*
 * Enum singleton that picks the cache backend: a local in-memory store, or a memcached one once a
 * builder is registered. Static get, set and getMulti all forward to whichever cacher getCacher
 * returns. Registering a builder rebuilds both cachers, shutdown closes the builder, and without a
 * builder the memory cacher is created lazily on first use.
 */
package luna.data.cache;

import java.util.List;
import java.util.Map;
import java.util.Set;

import luna.data.cache.memcached.IMemcachedBuilder;
import luna.data.cache.memcached.LunaCacheMemcached;
import luna.util.ArrayUtil;

public enum LunaCache 
{
	SINGLETON;
	
	private ILunaCacher _lunaCacherMemory;
	private ILunaCacher _lunaCacherMemcached;
	private IMemcachedBuilder _memcacheBuilder;
	
	public static void setMemcacheBuilder(IMemcachedBuilder memcacheBuilder)
	{
		SINGLETON.setMemcacheBuilderInner(memcacheBuilder);
	}
	/**
	 * Any exception from the builder's shutdown is caught and discarded; with no builder
	 * registered, nothing happens.
	 */
	public static void shutdown()
	{
		try 
		{
			if(SINGLETON._memcacheBuilder != null)
			{
				SINGLETON._memcacheBuilder.shutdown();
			}	
		} 
		catch (Exception e) 
		{
		}
	}
	private void setMemcacheBuilderInner(IMemcachedBuilder memcacheBuilder)
	{
		this._memcacheBuilder = memcacheBuilder;
		// Re-initialising replaces the in-memory cacher, so its entries are lost each time a
		// builder is set.
		this.initLunaCacher();
	}
	
	public static ILunaCacher getCacher()
	{
		return SINGLETON.getCacherImpl();
	}
	private ILunaCacher getCacherImpl()
	{
		// A null memory field means initLunaCacher has never run; since that method sets both
		// fields together, this one check covers both.
		if(_lunaCacherMemory == null)
		{
			this.initLunaCacher();
		}
		
		if(_memcacheBuilder != null)
		{
			return _lunaCacherMemcached;
		}
		else
		{
			return _lunaCacherMemory;
		}
	}
	private void initLunaCacher()
	{
		_lunaCacherMemory = new LunaCacheMemory();
		_lunaCacherMemcached = null;
		
		if(_memcacheBuilder != null)
		{
			LunaCacheMemcached cacheMemcached = new LunaCacheMemcached();
			cacheMemcached.setMemcacheBuilder(_memcacheBuilder);
			_lunaCacherMemcached = cacheMemcached;
		}
	}
	public static <T> T get(String key)
	{
		return getCacher().get(key);
	}
	public static <T> boolean set(String key, T value)
	{
		return getCacher().set(key, value);
	}
	
	public static <T> Map<String, T> getMulti(String...keys)
	{
		// The varargs and List overloads convert to a Set before delegating, so duplicate keys
		// collapse into one lookup.
		Set<String> keySet = ArrayUtil.toSet(keys);
		return getMulti(keySet);
	}
	public static <T> Map<String, T> getMulti(Set<String> keys)
	{
		return getCacher().getMulti(keys);
	}
	public static <T> Map<String, T> getMulti(List<String> keys)
	{
		Set<String> keySet = ArrayUtil.toSet(keys);
		return getMulti(keySet);
	}
}
