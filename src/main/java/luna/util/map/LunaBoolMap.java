/*
 * HashMap of Boolean flags whose get returns false for an absent key instead of null; a key stored
 * with null still yields null.
 */
package luna.util.map;

import java.util.HashMap;

/**
 * Key不存在默认返回false；
 * 
 * @param <K>
 */
public class LunaBoolMap<K> extends HashMap<K, Boolean> {
    private static final long serialVersionUID = 2991099994259282207L;

    public LunaBoolMap() {
	super();
    }

    @Override
    public Boolean get(Object key) {
	if (!containsKey(key)) {
	    return false;
	}
	return super.get(key);
    }
}
