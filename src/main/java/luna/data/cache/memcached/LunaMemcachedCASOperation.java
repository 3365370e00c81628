/*
 * A CAS operation that allows a fixed number of tries and always proposes the same given value,
 * ignoring the current value and CAS token.
 */
package luna.data.cache.memcached;

import net.rubyeye.xmemcached.CASOperation;

public class LunaMemcachedCASOperation<T> implements CASOperation<T> {

	private int _maxTries;
	private T _newValue;

	public LunaMemcachedCASOperation(int maxTries, T newValue) {
		this._maxTries = maxTries;
		this._newValue = newValue;
	}

	@Override
	public int getMaxTries() {
		return _maxTries;
	}

	@Override
	public T getNewValue(long currentCAS, T currentValue) {
		return _newValue;
	}

}
