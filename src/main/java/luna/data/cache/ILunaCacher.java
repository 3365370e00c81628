/*
 * String-keyed cache contract offering a single get and set plus a batch lookup that returns a
 * key-to-value map.
 */
package luna.data.cache;

import java.util.Map;
import java.util.Set;

public interface ILunaCacher {

	public <T> T get(String key);
	public <T> boolean set(String key, T value);
	public <T> Map<String, T> getMulti(Set<String> keys);
}
