package luna.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 用于数组转换 Array::[List,Set,Map] Map::[Array,List,Set]
 */
public class ArrayUtil {
	private ArrayUtil() {
	}

	/**
	 * 类型转换函数，将List<T>转换成为List<E>
	 * 
	 * @param list
	 * @return
	 */
	public static <T, E> List<E> toList(List<T> list) {
		List<E> target = new ArrayList<E>();
		for (T t : list) {
			// The cast is unchecked, so a wrong type only shows when the caller reads an element.
			// Null entries are dropped, so the result can be shorter than the input.
			E e = (E) t;
			if (e != null) {
				target.add(e);
			}
		}
		return target;
	}

	/**
	 * 数组转List
	 * 
	 * @param <E>
	 * @param array
	 * @return
	 */
	public static <E> List<E> toList(E... array) {
		// Copied into a new ArrayList so the result can grow, unlike the fixed-size Arrays.asList
		// view.
		return new ArrayList<E>(Arrays.asList(array));
	}

	/**
	 * 将Set转为List
	 * 
	 * @param <E>
	 * @param set
	 * @return
	 */
	public static <E> List<E> toList(Set<E> set) {
		return new ArrayList<E>(set);
	}

	/**
	 * 将Map转为List
	 * 
	 * @param <K>
	 * @param <E>
	 * @param map
	 * @return
	 */
	public static <K, E> List<E> toList(Map<K, E> map) {
		return new ArrayList<E>(map.values());
	}

	/**
	 * 取得Set中给定的field的所有值，作为List
	 * 
	 * @param <E>
	 * @param <T>
	 * @param field
	 * @param set
	 * @return
	 */
	public static <E, T> List<E> toList(String field, Set<T> set) {
		return toList(field, toList(set));
	}

	/**
	 * 取得values值的list
	 */
	public static <E extends IValueCaptionEnum> List<Integer> toListValue(E... valueCaptionEnums) {
		return toListValue(toList(valueCaptionEnums));
	}

	/**
	 * 取得values值的list
	 */
	public static <E extends IValueCaptionEnum> List<Integer> toListValue(List<E> valueCaptionEnums) {
		// Reads the field named _value by name, so every enum passed in must declare that field.
		return toList("_value", valueCaptionEnums);
	}

	/**
	 * 取得列表中给定的field的所有值，作为List（不去重）
	 * 
	 * @param <T>
	 * @param field
	 * @param list
	 * @return
	 */
	public static <E, T> List<E> toList(String field, List<T> list) {
		List<E> target = new ArrayList<E>();
		for (T t : list) {
			// Nulls and duplicates are kept, giving exactly one entry per list element.
			target.add((E) MiscUtil.getField(field, t));
		}
		return target;
	}

	/**
	 * List转数组
	 * 
	 * @param <E>
	 * @param list
	 * @return
	 */
	public static <E> E[] toArray(List<E> list, E[] array) {
		// Follows List.toArray: an array that is big enough is filled and returned, otherwise a
		// new one of its runtime type is made. Passing new E[0] always yields a fresh array.
		return list.toArray(array);
	}

	/**
	 * Set转数组
	 * 
	 * @param <E>
	 * @param set
	 * @return
	 */
	public static <E> E[] toArray(Set<E> set, E[] array) {
		return set.toArray(array);
	}

	/**
	 * 数组转数组
	 * 
	 * @param <T>，源数组类型
	 * @param <E>，目标数组类型
	 * @param srcArray，源数组
	 * @param array，目标数组，使用该类做填充，如果该数组元素不足将new新的.
	 * @return array[....]
	 */
	public static <T, E> E[] toArray(T[] srcArray, E[] array) {
		List<E> targetList = new ArrayList<E>(srcArray.length);
		for (T t : srcArray) {
			// Unchecked cast; an element that does not fit the target array type fails with
			// ArrayStoreException during the copy.
			targetList.add((E) t);
		}
		return toArray(targetList, array);

	}

	/**
	 * List转为Set
	 * 
	 * @param <E>
	 * @param list
	 * @return
	 */
	public static <E> Set<E> toSet(List<E> list) {
		return new HashSet<E>(list);
	}

	/**
	 * 数组转为Set
	 * 
	 * @param <E>
	 * @param array
	 * @return
	 */
	public static <E> Set<E> toSet(E... array) {
		// Duplicates collapse and the order of the array is lost.
		return new HashSet<E>(toList(array));
	}

	/**
	 * 双值数组转为Map,K-》V
	 * 
	 * <pre>
	 * Object[][] kvarray = {
	 *      {&quot;a1&quot;, &quot;b1&quot;},
	 *      {&quot;a2&quot;, &quot;b2&quot;}
	 * };
	 * Map&lt;String, String&gt; amap = ArrayUtil.toMap(kvarray);
	 * System.out.println(amap);
	 * 
	 * </pre>
	 * 
	 * @param <K>
	 * @param <V>
	 * @param data
	 * @return
	 */
	public static <K, V> Map<K, V> toMap(Object[][] data) {
		Map<K, V> map = new HashMap<K, V>();
		for (Object[] objects : data) {
			// Each row needs at least two entries; extra entries are ignored, and a repeated key
			// keeps the last row's value.
			map.put((K) objects[0], (V) objects[1]);
		}
		return map;
	}

	/**
	 * For DB Map List转为Map String(如果key对象为非String，则将toString),Map一对多，比如Map <String(Country.ID),List<Map> (areas)>
	 * 以某些值为分组最后形成MAP
	 * 
	 * @param keyInMap
	 * @param maps
	 * @return 形成一个根据keyInmap 进行分组（group by）的Map(key=KeyInMap,value=该key对应的值组成的List)
	 */
	public static Map<String, List<Map<String, Object>>> toMapRelateMapGroupByKeyInMap(String keyInMap, List<Map<String, Object>> maps) {
		Map<String, List<Map<String, Object>>> target = new HashMap<String, List<Map<String, Object>>>();
		for (Map<String, Object> map : maps) {
			// Keys are grouped by their string form, so 1 and "1" share a group. A map lacking
			// keyInMap throws NullPointerException.
			String key = map.get(keyInMap).toString();
			if (target.containsKey(key) == false) {
				target.put(key, new ArrayList<Map<String, Object>>());
			}
			target.get(key).add(map);
		}
		return target;
	}

	/**
	 * 数组生成Map
	 * 
	 * @param <K>
	 * @param <E>
	 * @param keyField
	 * @param array
	 * @return
	 */
	public static <K, E> Map<K, E> toMap(String keyField, E... array) {
		// Goes through a Set, so equal elements collapse, and which element wins a shared key
		// depends on hash order.
		return toMap(keyField, toSet(array));
	}

	/**
	 * 以keyField构建Map，并将所有key加入keys
	 * 
	 * @param <K>
	 * @param <E>
	 * @param keyField
	 * @param keys
	 * @param array
	 * @return
	 */
	public static <K, E> Map<K, E> toMap(String keyField, Set<K> keys, E... array) {
		return toMap(keyField, keys, toSet(array));
	}

	/**
	 * List生成Map
	 * 
	 * @param <K>
	 * @param <E>
	 * @param keyField
	 * @param list
	 * @return
	 */
	public static <K, E> Map<K, E> toMap(String keyField, List<E> list) {
		return toMap(keyField, toSet(list));
	}

	/**
	 * 以keyField构建Map，并将所有key加入keys
	 * 
	 * @param <K>
	 * @param <E>
	 * @param keyField
	 * @param keys
	 * @param list
	 * @return
	 */
	public static <K, E> Map<K, E> toMap(String keyField, Set<K> keys, List<E> list) {
		return toMap(keyField, keys, toSet(list));
	}

	/**
	 * Set生成Map
	 * 
	 * @param <K>
	 * @param <E>
	 * @param keyField
	 * @param set
	 * @return
	 */
	public static <K, E> Map<K, E> toMap(String keyField, Set<E> set) {
		return toMap(keyField, (Set<K>) null, set);
	}

	/**
	 * 以keyField构建Map，并将所有key加入keys（keys可为null）
	 * 
	 * @param <K>
	 * @param <E>
	 * @param keyField
	 * @param keys
	 * @param set
	 * @return
	 */
	public static <K, E> Map<K, E> toMap(String keyField, Set<K> keys, Set<E> set) {
		Map<K, E> target = new HashMap<K, E>();
		for (E e : set) {
			K key = (K) MiscUtil.getField(keyField, e);
			// Elements whose key is null are skipped; a later element with an equal key replaces
			// an earlier one.
			if (key != null) {
				target.put(key, e);
				if (keys != null) {
					keys.add(key);
				}
			}
		}
		return target;
	}

	/**
	 * 以keyField构建Map<field,List<>> 一对多的情况
	 * 
	 * @param <K>
	 * @param <E>
	 * @param keyField
	 * @param array
	 * @return
	 */
	public static <K, E> Map<K, List<E>> toMap1ToMany(String keyField, E... array) {
		return toMap1ToMany(keyField, toSet(array));
	}

	/**
	 * 先将array，转为Set
	 * 
	 * @param <K>
	 * @param <E>
	 * @param keyField
	 * @param keys
	 * @param array
	 * @return
	 */
	public static <K, E> Map<K, List<E>> toMap1ToMany(String keyField, Set<K> keys, E... array) {
		return toMap1ToMany(keyField, keys, toSet(array));
	}

	/**
	 * 先将List，转为Set
	 * 
	 * @param <K>
	 * @param <E>
	 * @param keyField
	 * @param list
	 * @return
	 */
	public static <K, E> Map<K, List<E>> toMap1ToMany(String keyField, List<E> list) {
		return toMap1ToMany(keyField, toSet(list));
	}

	/**
	 * 先将list->set
	 * 
	 * @param <K>
	 * @param <E>
	 * @param keyField
	 * @param keys
	 * @param list
	 * @return
	 */
	public static <K, E> Map<K, List<E>> toMap1ToMany(String keyField, Set<K> keys, List<E> list) {
		return toMap1ToMany(keyField, keys, toSet(list));
	}

	/**
	 * 将set转为 Map
	 * 
	 * @param <K>
	 * @param <E>
	 * @param keyField
	 * @param set
	 * @return
	 */
	public static <K, E> Map<K, List<E>> toMap1ToMany(String keyField, Set<E> set) {
		return toMap1ToMany(keyField, null, set);
	}

	/**
	 * 以keyField构建Map<field,List<>> 一对多的情况，并将所有key加入keys（keys可为null）
	 * 
	 * @param <K>
	 * @param <E>
	 * @param keyField
	 * @param keys
	 * @param set
	 * @return
	 */
	public static <K, E> Map<K, List<E>> toMap1ToMany(String keyField, Set<K> keys, Set<E> set) {
		Map<K, List<E>> target = new HashMap<K, List<E>>();
		List<E> list;
		for (E e : set) {
			// Null elements and null keys are skipped. Elements sharing a key are listed in set
			// iteration order, not input order.
			if (e != null) {
				// 取出一对多的key值
				K key = (K) MiscUtil.getField(keyField, e);
				if (key != null) {
					if (!target.containsKey(key)) {
						target.put(key, new ArrayList<E>());
					}
					list = target.get(key);
					list.add(e);
					if (keys != null) {
						keys.add(key);
					}
				}
			}
		}
		return target;
	}

	/**
	 * 取出keyField的属性值为key，生成LIST
	 * 
	 * @param <K>
	 * @param <E>
	 * @param keyField
	 * @param list
	 * @return
	 */
	public static <K, E> List<K> getPropertiesOf(String keyField, List<E> list) {
		List<K> target = new ArrayList<K>();
		for (E e : list) {
			// Null elements are skipped but null property values are kept, so the result can be
			// shorter than the input and still hold nulls.
			if (e != null) {
				K property = (K) MiscUtil.getField(keyField, e);
				target.add(property);
			}
		}
		return target;
	}

	/**
	 * 数组
	 * 
	 * @param <K>
	 * @param <E>
	 * @param keyField
	 * @param array
	 * @return
	 */
	public static <K, E> List<K> getPropertiesOf(String keyField, E... array) {
		return getPropertiesOf(keyField, toList(array));
	}

	/**
	 * Set
	 * 
	 * @param <K>
	 * @param <E>
	 * @param keyField
	 * @param set
	 * @return
	 */
	public static <K, E> List<K> getPropertiesOf(String keyField, Set<E> set) {
		return getPropertiesOf(keyField, toList(set));
	}

	/**
	 * 填充items，item类中存在一个关联properties的字段数据。<br/>
	 * E类中的属性propertyFieldInItemObject 的值，可以通过properties中的属性keyFieldInPropertyObject获取。<br/>
	 * E.propertyFieldInItemObjects=item -> properties.contains(item.keyFieldInItemObject
	 * =property.keyFieldInPropertyObject())-> item.set(propertyFieldInItemObject,property).
	 * 
	 * @param <E>
	 * @param <P>
	 * @param items
	 * @param properties
	 * @param propertyFieldInItemObject
	 * @param keyFieldInItemObject
	 * @param keyFieldInPropertyObject
	 */
	public static <E, P> void fillProperties1to1Items(List<E> items, List<P> properties, String propertyFieldInItemObject, String keyFieldInItemObject,
			String keyFieldInPropertyObject) {
		// Properties are indexed by key first, so each item needs one map lookup. If two
		// properties share a key, only one of them is used.
		Map<Object, P> propertiesMap = ArrayUtil.toMap(keyFieldInPropertyObject, properties);
		for (E item : items) {
			Object propertyOfItem = MiscUtil.getField(keyFieldInItemObject, item);
			// Items with no key, or with no matching property, are left unchanged.
			if ((propertyOfItem != null) && propertiesMap.containsKey(propertyOfItem)) {
				MiscUtil.setField(propertyFieldInItemObject, propertiesMap.get(propertyOfItem), item);
			}
		}
	}

	/**
	 * 相同字段填充
	 * 
	 * @param <E>
	 * @param <P>
	 * @param items
	 * @param properties
	 * @param propertyFieldInItemObject
	 * @param keyField
	 */
	public static <E, P> void fillProperties1to1Items(List<E> items, List<P> properties, String propertyFieldInItemObject, String keyField) {
		ArrayUtil.fillProperties1to1Items(items, properties, propertyFieldInItemObject, keyField, keyField);
	}

	/**
	 * 取得IValueCaptionEnum 数组的values列表
	 * 
	 * @param <T>
	 * @param enums
	 * @return
	 */
	public static <T extends IValueCaptionEnum> List<Integer> getIValueCaptionValues(T... enums) {
		return getIValueCaptionValues(toList(enums));
	}

	/**
	 * 得到IValueCaptionEnum 列表的values列表
	 * 
	 * @param <T>
	 * @param enums
	 * @return
	 */
	public static <T extends IValueCaptionEnum> List<Integer> getIValueCaptionValues(List<T> enums) {
		// toList drops null enums, so the result can be shorter than the input.
		List<IValueCaptionEnum> data = toList(enums);
		List<Integer> values = new ArrayList<Integer>();
		for (IValueCaptionEnum em : data) {
			values.add(em.getValue());
		}
		return values;
	}

	/**
	 * 取得IValueCaptionEnum 数组的captions列表
	 * 
	 * @param <T>
	 * @param enums
	 * @return
	 */
	public static <T extends IValueCaptionEnum> List<String> getIValueCaptionCaptions(T... enums) {
		return getIValueCaptionCaptions(toList(enums));
	}

	/**
	 * 得到IValueCaptionEnum 列表的captions列表
	 * 
	 * @param <T>
	 * @param enums
	 * @return
	 */
	public static <T extends IValueCaptionEnum> List<String> getIValueCaptionCaptions(List<T> enums) {
		// As with values, null enums are dropped before reading captions.
		List<IValueCaptionEnum> data = toList(enums);
		List<String> captions = new ArrayList<String>();
		for (IValueCaptionEnum em : data) {
			captions.add(em.getCaption());
		}
		return captions;
	}
}
