/*
 * Map that copies another map once and then only allows reads. It still extends HashMap, so it can
 * be passed wherever a HashMap is expected, and get, containsKey and size behave as in HashMap.
 * Each write method listed here delegates to throwIllegalInvoke, so a caller that tries to change
 * it gets an exception instead of a silent no-op.
 */
package luna.util.map;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.function.Function;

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
	// The contents are copied once here. Afterwards every write method throws LunaException, and
	// the key, value and entry views are read-only.
	super(data);
    }

    /**
     * The return after throwIllegalInvoke never runs, but the compiler needs it because the helper
     * is declared void.
     */
    @Override
    public V put(K key, V value) {
	throwIllegalInvoke();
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

    @Override
    public boolean remove(Object key, Object value) {
	throwIllegalInvoke();
	return false;
    }

    @Override
    public V putIfAbsent(K key, V value) {
	throwIllegalInvoke();
	return null;
    }

    @Override
    public boolean replace(K key, V oldValue, V newValue) {
	throwIllegalInvoke();
	return false;
    }

    @Override
    public V replace(K key, V value) {
	throwIllegalInvoke();
	return null;
    }

    @Override
    public V computeIfAbsent(K key, Function<? super K, ? extends V> mappingFunction) {
	throwIllegalInvoke();
	return null;
    }

    @Override
    public V computeIfPresent(K key, BiFunction<? super K, ? super V, ? extends V> remappingFunction) {
	throwIllegalInvoke();
	return null;
    }

    @Override
    public V compute(K key, BiFunction<? super K, ? super V, ? extends V> remappingFunction) {
	throwIllegalInvoke();
	return null;
    }

    @Override
    public V merge(K key, V value, BiFunction<? super V, ? super V, ? extends V> remappingFunction) {
	throwIllegalInvoke();
	return null;
    }

    @Override
    public void replaceAll(BiFunction<? super K, ? super V, ? extends V> function) {
	throwIllegalInvoke();
    }

    /**
     * Wrapping the view blocks keySet().remove, clear and iterator removal, which on a plain
     * HashMap key set would delete entries from the map itself.
     */
    @Override
    public Set<K> keySet() {
	return Collections.unmodifiableSet(super.keySet());
    }

    @Override
    public Collection<V> values() {
	// Same reason as keySet: removing through the values view would otherwise change the map.
	return Collections.unmodifiableCollection(super.values());
    }

    @Override
    public Set<Map.Entry<K, V>> entrySet() {
	return Collections.unmodifiableSet(super.entrySet());
    }

    /**
     * Single place that throws, so every blocked write fails with the same LunaException and
     * message.
     */
    private void throwIllegalInvoke() {
	throw new LunaException("该Map不支持更新操作");
    }
}
