/*
 * HashMap of Boolean flags whose get returns true for an absent key instead of null; a key stored
 * with null still yields null.
 */
package luna.util.map;

import java.util.HashMap;

/**
 * Key不存在默认返回true；
 * 
 * @param <K>
 */
public class LunaBoolTrueMap<K> extends HashMap<K, Boolean> {
    private static final long serialVersionUID = -7100935305419517038L;

    public LunaBoolTrueMap() {
	super();
    }

    @Override
    public Boolean get(Object key) {
	if (!containsKey(key)) {
	    return true;
	}
	return super.get(key);
    }
}
