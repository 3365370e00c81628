/*
 * Derives table, alias and key names from an entity class's simple name, and reads typed column
 * values from a row map whose key case may differ from the requested column name.
 */
package luna.util;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Map;

public class DbUtil {
	private DbUtil() {
		// rien
	}

	public static String getTableName(Class entityClass) {
		return entityClass.getSimpleName();
	}

	public static String getTableAlias(Class entityClass) {
		// Only the first character is lower-cased, so UserInfo becomes userInfo; getPrimaryKey
		// appends "Id" (userInfoId) and getPrimaryKeyFieldName prefixes "_" (_userInfoId).
		String name = getTableName(entityClass);
		// 首字母变小写
		return new StringBuilder().append(name.charAt(0)).toString().toLowerCase() + name.substring(1);
	}

	public static String getPrimaryKey(Class entityClass) {
		return new StringBuilder().append(getTableAlias(entityClass)).append("Id").toString();
	}

	public static String getPrimaryKeyFieldName(Class entityClass) {
		return new StringBuilder().append("_").append(getPrimaryKey(entityClass)).toString();
	}

	/** 从Map中取得value并做类型转换 */
	public static <T> T getColumnValue(Map<String, Object> map, String columnName, Class<T> clazz) {
		Object value = null;
		// Tries the exact name, then upper case, then lower case; a key that is present with a
		// null value ends the search and null is returned.
		if (map.containsKey(columnName)) {
			value = map.get(columnName);
		} else if (map.containsKey(columnName.toUpperCase())) {
			// 用大写查找
			value = map.get(columnName.toUpperCase());
		} else if (map.containsKey(columnName.toLowerCase())) {
			// 用小写查找
			value = map.get(columnName.toLowerCase());
		}
		if (value != null) {
			// Conversions go through toString, so a Date column must hold epoch milliseconds and
			// bad numeric text throws NumberFormatException; any other class gets the String.
			if (Date.class.equals(clazz)) {
				return (T) DateUtil.getDate(Long.valueOf(value.toString()));
			}
			if (Integer.class.equals(clazz)) {
				return (T) Integer.valueOf(value.toString());
			}
			if (Long.class.equals(clazz)) {
				return (T) Long.valueOf(value.toString());
			}
			if (BigDecimal.class.equals(clazz)) {
				return (T) new BigDecimal(value.toString());
			}
			return (T) value.toString();
		} else {
			return null;
		}
	}
}
