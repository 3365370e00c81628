/*
 * Maps string keys to single bits spread over up to four 64-bit partitions, which a subclass
 * stores. A key's position in getBoolKeys picks both its partition (by range of 64) and its bit
 * (position % 64). isBool reads the partition and tests that bit with BitBoolUtil; setBool changes
 * the bit and writes the whole partition back. Subclasses must override getBoolKeys and each
 * partition accessor they use, since the defaults throw LunaBitBoolException. The key-to-position
 * map and the map view from getBools are built lazily once and cached per instance.
 */
package luna.util.bitbool;

import java.util.HashMap;
import java.util.Map;

import luna.util.map.LunaBoolMap;

/**
 * 比特型布尔值支持类，抽象类，用于支持使用比特位来存储多个布尔值，节省存储数据的使用。接口IBitBool的抽象实现
 * 
 * @see IBitBool
 * 
 */
public abstract class BitBoolAbstract implements IBitBool {

	/**
	 * Built on first use from getBoolKeys and never rebuilt, so the key array must be fixed before
	 * any key is looked up.
	 */
	private Map<String, Integer> _indexOfKeyMap;
	private Map<String, Boolean> _bools;

	/**
	 * 获取各位表示的布尔值的key值的数组。该数组中下标指定了key对应哪一个位。
	 * 
	 */
	@Override
	public String[] getBoolKeys() {
		throw new LunaBitBoolException("The getBoolKeys() must be override when using bit boolean support");
	}

	/**
	 * 获取位值分区64个的Long值，下标1~64
	 * 
	 * @see BitBoolAbstract
	 * 
	 */
	protected Long getLongValueFor1_64() {
		// Each default accessor throws, so any key whose partition is not overridden fails with
		// LunaBitBoolException when it is read or written.
		throw new LunaBitBoolException("The etLongValueFor1_64() must be override when using bit boolean support");
	}

	/**
	 * 设置位值分区64个的Long值，下标1~64
	 * 
	 * @see BitBoolAbstract
	 * 
	 */
	protected void setLongValueFor1_64(Long longValue) {
		throw new LunaBitBoolException("The setLongValueFor1_64() must be override when using bit boolean support");
	}

	/**
	 * 获取位值分区64个的Long值，下标65~128
	 * 
	 * @see BitBoolAbstract
	 * 
	 */
	protected Long getLongValueFor65_128() {
		throw new LunaBitBoolException("The getLongValueFor65_128() must be override when using bit boolean support");
	}

	/**
	 * 设置位值分区64个的Long值，下标65~128
	 * 
	 * @see BitBoolAbstract
	 * 
	 */
	protected void setLongValueFor65_128(Long longValue) {
		throw new LunaBitBoolException("The setLongValueFor65_128() must be override when using bit boolean support");
	}

	/**
	 * 获取位值分区64个的Long值，下标129~192
	 * 
	 * @see BitBoolAbstract
	 * 
	 */
	protected Long getLongValueFor129_192() {
		throw new LunaBitBoolException("The getLongValueFor129_192() must be override when using bit boolean support");
	}

	/**
	 * 设置位值分区64个的Long值，下标129~192
	 * 
	 * @see BitBoolAbstract
	 * 
	 */
	protected void setLongValueFor129_192(Long longValue) {
		throw new LunaBitBoolException("The setLongValueFor129_192() must be override when using bit boolean support");
	}

	/**
	 * 获取位值分区64个的Long值，下标193~256
	 * 
	 * @see BitBoolAbstract
	 * 
	 */
	protected Long getLongValueFor192_256() {
		throw new LunaBitBoolException("The getLongValueFor192_256() must be override when using bit boolean support");
	}

	/**
	 * 设置位值分区64个的Long值，下标193~256
	 * 
	 * @see BitBoolAbstract
	 * 
	 */
	protected void setLongValueFor192_256(Long longValue) {
		throw new LunaBitBoolException("The setLongValueFor192_256() must be override when using bit boolean support");
	}

	/**
	 * 获取位值分区64个的Long值。索引0~63对应getLongValueFor1_64
	 * 
	 * @param longOperatorIndex
	 *            long所在的索引。
	 * @see BitBoolAbstract, BitBoolUtil
	 * 
	 */
	protected Long getLongValue(int longOperatorIndex) {
		// Ranges are by key position: 0~63 go to the first partition, 64~127 to the second, and so
		// on; e.g. position 70 reads getLongValueFor65_128.
		if ((longOperatorIndex >= 0) && (longOperatorIndex < 64)) {
			return getLongValueFor1_64();
		} else if ((longOperatorIndex >= 64) && (longOperatorIndex < 128)) {
			return getLongValueFor65_128();
		} else if ((longOperatorIndex >= 128) && (longOperatorIndex < 192)) {
			return getLongValueFor129_192();
		} else if ((longOperatorIndex >= 192) && (longOperatorIndex < 256)) {
			return getLongValueFor192_256();
		}
		// Negative positions and positions of 256 or more have no partition; callers treat null as
		// an unknown key.
		return null;
	}

	/**
	 * 设置位值分区64个的Long值。索引0~63对应getLongValueFor1_64
	 * 
	 * @param longOperatorIndex
	 *            long所在的索引。
	 * @see BitBoolAbstract, BitBoolUtil
	 * 
	 */
	protected void setLongValue(Long longValue, int longOperatorIndex) {
		// Out-of-range positions are ignored, matching the null that getLongValue returns for
		// them.
		if ((longOperatorIndex >= 0) && (longOperatorIndex < 64)) {
			setLongValueFor1_64(longValue);
		} else if ((longOperatorIndex >= 64) && (longOperatorIndex < 128)) {
			setLongValueFor65_128(longValue);
		} else if ((longOperatorIndex >= 128) && (longOperatorIndex < 192)) {
			setLongValueFor129_192(longValue);
		} else if ((longOperatorIndex >= 192) && (longOperatorIndex < 256)) {
			setLongValueFor192_256(longValue);
		}
	}

	private Map<String, Integer> getIndexOfKeyMap() {
		// For duplicate keys the last position wins, since put overwrites; a null array gives an
		// empty map, so every key is unknown.
		if (_indexOfKeyMap == null) {
			_indexOfKeyMap = new HashMap<String, Integer>();
			String[] boolKeys = getBoolKeys();
			if (boolKeys != null) {
				for (int i = 0; i < boolKeys.length; i++) {
					_indexOfKeyMap.put(boolKeys[i], i);
				}
			}
		}
		return _indexOfKeyMap;
	}

	/**
	 * 根据key获取对应binary构成的Long。<br />
	 * 如：key="Deleted"，其对应的索引boolKeys中是index=1，所以getLongValue(1)
	 * 
	 * @param key
	 *            BoolKey的key值。
	 * @see BitBoolAbstract, BitBoolUtil
	 * 
	 */
	private Long getTheRightLongValue4Key(String key) {
		// An unknown key, or a partition getter that returns null, yields null, which makes isBool
		// false and setBool a no-op.
		if (getIndexOfKeyMap().containsKey(key)) {
			int index = getIndexOfKeyMap().get(key);
			return this.getLongValue(index);
		}
		return null;
	}

	/**
	 * 根据key设置对应binary构成的Long。<br />
	 * 如：key="Deleted"，其对应的索引boolKeys中是index=1，所以setLongValue(value, 1)
	 * 
	 * @param key
	 *            BoolKey的key值。
	 * @see BitBoolAbstract, BitBoolUtil
	 * 
	 */
	private void setTheRightLongValue4Key(Long longValue, String key) {
		if (getIndexOfKeyMap().containsKey(key)) {
			int index = getIndexOfKeyMap().get(key);
			this.setLongValue(longValue, index);
		}
	}

	/**
	 * 根据key，获取其指定的bit位在所在Long中的定位运算值
	 * 
	 * @param key
	 *            BoolKey的key值。
	 * @see BitBoolAbstract, BitBoolUtil
	 * 
	 */
	public Long getLongOperator4Key(String key) {
		if (getIndexOfKeyMap().containsKey(key)) {
			int index = getIndexOfKeyMap().get(key);
			// Only the bit within the partition is computed here; the partition comes separately
			// from the same position. Position 70 gives 70 % 64 = 6, so the operator is 64L;
			// position 63 gives 1L << 63, which is Long.MIN_VALUE.
			int mode = index % 64;
			return 1L << mode;
		}
		return null;
	}

	/**
	 * 根据boolKey获取对应位的布尔值
	 * 
	 */
	@Override
	public boolean isBool(String key) {
		Long longValue = this.getTheRightLongValue4Key(key);
		// False means either a cleared bit or a key outside getBoolKeys; the two cases are not
		// told apart.
		if (longValue != null) {
			Long longOperator = getLongOperator4Key(key);
			return BitBoolUtil.getBoolValueInLong(longOperator, longValue);
		}
		return false;
	}

	/**
	 * 设置位的布尔值，修改其对应Long值
	 * 
	 */
	@Override
	public void setBool(String key, boolean bool) {
		Long longValue = getTheRightLongValue4Key(key);
		if (longValue != null) {
			Long longOperator = getLongOperator4Key(key);
			// Read-modify-write of the whole partition: the other bits of the same long are
			// carried over unchanged.
			Long longValueAfter = BitBoolUtil.setBoolValueInLong(longOperator, bool, longValue);
			setTheRightLongValue4Key(longValueAfter, key);
		}
	}
	
	/**
	 * 返回map，key为字符串的key，value为Boolean。<br />
	 * 通过map修改，其实也是修改BitBool。但是为了兼容map的修改。
	 * 
	 */
	public Map<String, Boolean> getBools() {
		if(_bools == null) {
			final BitBoolAbstract bitBoolAbstract = this;
			// Only put and get are overridden; they forward to setBool and isBool, so writes
			// through this map change the bit partitions.
			_bools = new LunaBoolMap<String>() {
				@Override
				public Boolean put(String key, Boolean value) {
					bitBoolAbstract.setBool(key, value);
					// Returns the value just written.
					return value;
				}
				@Override
				public Boolean get(Object key) {
					// The key is matched by its toString form, so any object whose string equals a
					// bool key reads that bit.
					return bitBoolAbstract.isBool(key.toString());
				}
			};
		}
		
		return _bools;
	}
}
