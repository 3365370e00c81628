package luna.util.map;

import java.util.HashMap;
import java.util.Map;

import luna.util.exception.LunaException;

/**
 * 不可被写入的Map
 * 
 * @param <K>
 * @param <V>
 */
public class LunaUnModifiedMap<K, V> extends HashMap<K, V> {
    private static final long serialVersionUID = 2991099994259282207L;

    /**
     * 构造函数
     * 
     * @param data
     *            数据Map
     */
    public LunaUnModifiedMap(Map<K, V> data) {
	// The contents are copied once here. Afterwards put, putAll, clear and remove all throw
	// LunaException.
	super(data);
    }

    @Override
    public V put(K key, V value) {
	throwIllegalInvoke();
	// Never reached; this return only satisfies the signature.
	return null;
    }

    @Override
    public void putAll(Map<? extends K, ? extends V> m) {
	throwIllegalInvoke();
    }

    @Override
    public void clear() {
	throwIllegalInvoke();
    }

    @Override
    public V remove(Object key) {
	throwIllegalInvoke();
	return null;
    }

    private void throwIllegalInvoke() {
	throw new LunaException("该Map不支持更新操作");
    }
}
