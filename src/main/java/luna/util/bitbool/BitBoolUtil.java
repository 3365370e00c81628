/*
 * Static helpers for storing booleans as bits of one long. setBoolValueInLong and
 * getBoolValueInLong set, clear and test a bit through a one-bit mask. The map builders give each
 * key the mask 1L << position, for the first 64 positions only, and getBoolValueMapInLong combines
 * both to expand a long into a key-to-boolean map. The enum helpers sort IValueCaptionEnum
 * constants by getValue to produce an ordered key array that can serve as such a position order.
 */
package luna.util.bitbool;

import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import luna.util.ArrayUtil;
import luna.util.IValueCaptionEnum;
import luna.util.map.LunaBoolMap;

/**
 * 比特型布尔值支持类，该类为工具类，用于支持使用枚举位来存储多个布尔值枚举，节省存储数据的使用。
 * 
 * 对应的枚举自动按照value/bit值，转换为对应的Long型long值，并根据该long值转换成对应位的布尔值。<br>
 * 对布尔值的设置 <br>
 * <br>
 * 解释：一般来说存储多个布尔值，我们可能用多个bool值来接收。这样当这些布尔值多了之后，就会消耗过量的存储空间。比如有64个盒子，每个盒子需要打印（true），或者不打印（false）,
 * 此时我们可以用枚举PrintedBoxEnum，里面有64个内容，分别为Box1, Box2...Box64，另外定义value值，分别为1, 2, 4, 8..9223372036854775808。
 * 
 * 对这些枚举，我们可以使用固定传入参数longSum的Long型变量(long)来存储。
 * 
 * Long longSum = -1L，表示全部都为true；清零则全部为false。
 * 
 * 对longSum进行位检测，使用1L左移，被测试位使用value指定。提供了相关工具方法：取一个位的布尔值；设置一个枚举值对应的true/false...
 * 
 * 另外可以指定新创建的值来赋值。
 * 
 */
public class BitBoolUtil {

	/**
	 * Private, so the class is used only through its static methods.
	 */
	private BitBoolUtil() {

	}

	/**
	 * 将枚举根据其枚举值（升序）排序，将key值集合返回。
	 * 
	 * @param enumClass
	 *            设置enum类，为IValueCaptionEnum类型的枚举
	 * 
	 */
	public static <E extends Enum, T extends IValueCaptionEnum<E>> String[] getSortedEnumKeysByValueASC(
			Class<E> enumClass) {
		// Captions come out in ascending value order, so a caption's array position is its bit
		// position when the array is used as bool keys.
		List<E> enumList = getSortedEnumByValueASC(enumClass);
		String[] keys = new String[enumList.size()];
		for (int i = 0; i < keys.length; i++) {
			T stateEnum = (T) enumList.get(i);
			keys[i] = stateEnum.getCaption();
		}

		return keys;
	}

	/**
	 * 将枚举根据其枚举值（升序）排序，返回排好的枚举数组。
	 * 
	 * @param enumClass
	 *            设置enum类，为IValueCaptionEnum类型的枚举
	 * 
	 */
	public static <E extends Enum, T extends IValueCaptionEnum<E>> List<E> getSortedEnumByValueASC(Class<E> enumClass) {
		EnumSet enumSet = EnumSet.allOf(enumClass);
		List<E> enumList = ArrayUtil.toList(enumSet);
		Collections.sort(enumList, new Comparator<E>() {
			@Override
			public int compare(E e1, E e2) {
				// Compares the Integer values; equal values keep their relative order because
				// Collections.sort is stable.
				Integer v1 = ((IValueCaptionEnum) e1).getValue();
				Integer v2 = ((IValueCaptionEnum) e2).getValue();
				return v1.compareTo(v2);
			}
		});

		return enumList;
	}

	/**
	 * 将binary对应位的值置为值
	 * 
	 * longOperator的第pos位为1，则将longValue的第pos位设置为bool
	 * 
	 * @param longOperator
	 *            第pos位为1，其余位为0
	 * @param bool
	 *            设置longValue的第pos位为bool
	 * @param longValue
	 *            原long值
	 * 
	 */
	public static Long setBoolValueInLong(Long longOperator, boolean bool, Long longValue) {
		// Setting ORs the mask in and clearing ANDs with its complement; e.g. value 5 (101) with
		// mask 2 set gives 7, and value 5 with mask 4 cleared gives 1.
		return bool ? longValue | longOperator : longValue & ~(longOperator);
	}

	/**
	 * 通过布尔值位检测，检测对应布尔值是否为true或false。
	 * 
	 * @param longOperator
	 *            第pos位为1，其余位为0，<br>
	 *            longOperator=(1L << pos)
	 * @param longValue
	 *            获取其对应位的布尔值
	 * 
	 */
	public static boolean getBoolValueInLong(Long longOperator, Long longValue) {
		Long ret = (longValue & longOperator);
		// Any non-zero AND means the bit is on, which also covers the sign bit, where the result
		// is negative.
		return !ret.equals(0L);
	}

	/**
	 * 根据字符数组中各个key索引的顺序，依次对应赋long运算累加符，使key对应longValue里面表示的布尔值。
	 * <p>
	 * 该函数只是产生了一组key所对应的mapping，key与long运算级别的index是顺序对应的。而该下标在key数组中依次获取，产生者拟对应Map&lt;String, Long&gt;结构。
	 * <br>
	 * key由下标0，1，2，3...63，依次1L，2L，4L，8L...1L&lt;&lt;63，超过64个的key被忽略
	 * <br>
	 * <br>
	 * 
	 * @param bitKeys
	 *            String型数组
	 * 
	 */
	public static Map<String, Long> getBitLongOperatorMapAccordingKeyOrder(String[] bitKeys) {
		Map<String, Long> targetMap = new HashMap<String, Long>();
		// Positions past 63 are skipped because a shift by 64 would wrap back to 1; a duplicated
		// key keeps the mask of its last position below 64.
		for (int i = 0; (i < bitKeys.length) && (i < 64); i++) {
			Long keyOperatorLong = 1L << i;
			targetMap.put(bitKeys[i], keyOperatorLong);
		}

		return targetMap;
	}

	/**
	 * 将binary对应位的值放入以key为键的map中
	 * <p>
	 * 需要注意的是：key可能会有重复，重复的key在map中只保留一项
	 * 
	 * @param longValue
	 *            存储布尔值的long值
	 * @param bitKeys
	 *            String型数组
	 * 
	 */
	public static Map<String, Boolean> getBoolValueMapInLong(Long longValue, String[] bitKeys) {
		Map<String, Boolean> targetMap = new LunaBoolMap<String>();

		// 生成key对应其值对应binary的某位的map
		Map<String, Long> longOperatorMap = getBitLongOperatorMapAccordingKeyOrder(bitKeys);

		for (int i = 0; i < bitKeys.length; i++) {
			String sameKey = bitKeys[i];
			// Checked because keys past the first 64 have no mask; a duplicated key is written
			// again with the same value.
			if (longOperatorMap.containsKey(sameKey)) {
				// 用该key对应的位运算值去AND longValue，结果非0则表示这一位为true，否则为false。
				Long longOperator = longOperatorMap.get(sameKey);
				targetMap.put(sameKey, getBoolValueInLong(longOperator, longValue));
			}
		}

		return targetMap;
	}
}
