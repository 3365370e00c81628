/*
 * Process-local cache backed by a ConcurrentHashMap presized for 100000 entries; entries never
 * expire, and storing null deletes the key.
 */
package luna.data.cache;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import luna.util.StrUtil;

public class LunaCacheMemory implements ILunaCacher 
{
	private Map<String, Object> _data = new ConcurrentHashMap<String, Object>(100000);
	
	@SuppressWarnings("unchecked")
	public <T> T get(String key) 
	{
		// ConcurrentHashMap rejects null keys, so a null key throws NullPointerException here.
		if(_data.containsKey(key))
		{
			return (T)_data.get(key);
		}
		else
		{
			return null;
		}
	}
	public <T> boolean set(String key, T value) 
	{
		// ConcurrentHashMap cannot hold null values, so a null value means removal; the result is
		// always true.
		if(value == null)
		{
			_data.remove(key);
		}
		else
		{
			_data.put(key, value);
		}
		
		return true;
	}
	public <T> Map<String, T> getMulti(Set<String> keys) 
	{
		Map<String, T> map = new HashMap<String, T>();
		for(String key : keys)
		{
			// Keys failing StrUtil.hasText or absent from the store are skipped, so the returned
			// map holds only hits and may be empty.
			if(StrUtil.hasText(key) && _data.containsKey(key))
			{
				map.put(key, this.<T>get(key));
			}
		}
		return map;
	}
}
