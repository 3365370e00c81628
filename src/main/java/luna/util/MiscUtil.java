/*
 * Static helpers used across the project: reflection over fields and generic superclasses, one-off
 * Spring package scans, OS detection, paging arithmetic, money and percent rounding and
 * formatting, and a reversible long mapping. The field-map methods walk the class hierarchy
 * recursively. The value map reads each field through getField, so it relies on Hibernate's direct
 * field access rather than on accessor methods. Reflection failures in getGenericClass and
 * newObject are logged through the shared logger and turned into null instead of being thrown.
 */
package luna.util;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.property.DirectPropertyAccessor;
import org.hibernate.property.Getter;
import org.hibernate.property.Setter;
import org.springframework.context.ApplicationContext;
import org.springframework.web.context.support.AnnotationConfigWebApplicationContext;

/**
 * 
 * 说明：软件设计杂项工具
 *
 *
 */
public class MiscUtil {
	private static Log _logger = LogFactory.getLog(MiscUtil.class);

	private MiscUtil() {}
	
	/**
	 * Reads a type argument from the class's generic superclass, e.g. for class Foo extends
	 * Base<User, Long>, index 0 gives User.class and index 1 gives Long.class. Null comes back
	 * when the superclass is not parameterized, when the index is past the end, or when the
	 * argument is not a plain Class (a type variable or nested generic). A negative index throws
	 * inside the try, so it is logged and also yields null.
	 */
	public static <T> Class<T> getGenericClass(Class concretClass, int genericClassIndex){
		try {
			Type type = concretClass.getGenericSuperclass();
			if(!(type instanceof ParameterizedType)){
				return null;
			}
			ParameterizedType parameterizedType = (ParameterizedType) type;
			Type[] types = parameterizedType.getActualTypeArguments();
			if(types.length <= genericClassIndex || !(types[genericClassIndex] instanceof Class)){
				return null;
			}
			return (Class<T>) types[genericClassIndex];
		} catch (Exception e) {
			_logger.error(e);
		}
		return null;
	}

	/**
	 * 取指定对象的某个属性值
	 *
	 * @param field
	 * @param target
	 * @return
	 */
	public static Object getField(String field, Object target) {
		// DirectPropertyAccessor reads the field itself rather than calling a getter method, so
		// private fields without accessors still work.
		DirectPropertyAccessor directPropertyAccessor = new DirectPropertyAccessor();
		Getter getter = directPropertyAccessor.getGetter(target.getClass(), field);
		return getter.get(target);
	}

	/**
	 * 设置属性的值
	 *
	 * @param field
	 * @param val
	 * @param target
	 */
	public static void setField(String field, Object val, Object target) {
		DirectPropertyAccessor directPropertyAccessor = new DirectPropertyAccessor();
		Setter setter = directPropertyAccessor.getSetter(target.getClass(), field);
		// The third Setter argument is passed as null; only the target and value matter for direct
		// field writes.
		setter.set(target, val, null);
	}

	public static <T> T newObject(Class<T> clazz) {
		try {
			// Needs an accessible no-argument constructor; any failure, such as an abstract class
			// or a throwing constructor, is logged with the class name and returns null.
			return clazz.newInstance();
		} catch (Exception e) {
			_logger.error(new StringBuilder("newObject Error").append(" clazz=").append(clazz.toString()).toString(), e);
			return null;
		}
	}

	/**
	 * 取对象的属性类型集合
	 *
	 * @return
	 */
	public static Map<String, Class> getObjectFieldClassMap(Object target) {
		return getObjectFieldClassMap(target.getClass());
	}

	public static Map<String, Class> getObjectFieldClassMap(Class objectClazz) {
		Map<String, Class> fieldMap = new HashMap<>();
		fillObjectField(objectClazz, fieldMap);
		return fieldMap;
	}

	/**
	 * Recurses up the superclass chain until getSuperclass returns null past Object. Subclass
	 * fields are put first, so a superclass field with the same name overwrites the subclass entry
	 * in the map.
	 */
	private static void fillObjectField(Class objectClazz, Map<String, Class> map) {
		if (objectClazz != null) {
			Field[] fields = objectClazz.getDeclaredFields();
			for (Field field : fields) {
				map.put(field.getName(), field.getType());
			}
			Class superClass = objectClazz.getSuperclass();
			fillObjectField(superClass, map);
		}
	}

	/**
	 * 取对象的属性值集合
	 *
	 * @return
	 */
	public static Map<String, Object> getObjectFieldValueMap(Object target) {
		Map<String, Object> fieldMap = new HashMap<>();
		fillObjectFieldValue(target.getClass(), fieldMap, target);
		return fieldMap;
	}

	private static void fillObjectFieldValue(Class objectClazz, Map<String, Object> map, Object target) {
		if (objectClazz != null) {
			Field[] fields = objectClazz.getDeclaredFields();
			for (Field field : fields) {
				// Same walk and overwrite order as fillObjectField, but each entry holds the
				// field's current value in target.
				map.put(field.getName(), getField(field.getName(), target));
			}
			Class superClass = objectClazz.getSuperclass();
			fillObjectFieldValue(superClass, map, target);
		}
	}

	/**
	 * 取OS的名字，比如LINUX,WINDOWS
	 *
	 * @return
	 */
	public static String getOsName() {
		return System.getProperties().getProperty("os.name");
	}

	public static boolean isLinux() {
		String osName = getOsName().toLowerCase();
		// Case-insensitive substring test on os.name, so values like "Linux" match and anything
		// else returns false.
		if (osName.indexOf("linux") >= 0) {
			return true;
		}
		return false;
	}

	/**
	 * 扫描包下所有满足指定 clazz 的类
	 *
	 * @param clazz
	 * @param pack
	 * @return
	 */
	public static <T> List<T> getTypesInPackage(Class<T> clazz, String pack) {
		return getTypesInPackage(clazz, pack, null);
	}

	public static <T> List<T> getTypesInPackage(Class<T> clazz, String pack, ApplicationContext parent) {
		// Builds a throwaway context per call: scan the package, refresh to instantiate beans,
		// collect those assignable to clazz, then close. A non-null parent lets scanned beans
		// resolve dependencies defined there.
		AnnotationConfigWebApplicationContext context = new AnnotationConfigWebApplicationContext();
		if(parent != null){
			context.setParent(parent);
		}
		context.scan(pack);
		context.refresh();
		Map<String, T> items = context.getBeansOfType(clazz);
		context.close();
		return ArrayUtil.toList(items);
	}

	/**
	 * 通过类取所属的SPRING 的BEAN 的名字
	 *
	 * @param beanClass
	 * @return
	 */
	public static String getBeanNameFirstCharLowcase(Class beanClass) {
		// Lowercases only the first character of the simple name, e.g. UserService becomes
		// userService. An anonymous class has an empty simple name, so charAt(0) throws.
		String name = beanClass.getSimpleName();
		return new StringBuilder(String.valueOf(String.valueOf(name.charAt(0)).toLowerCase())).append(name.substring(1)).toString();
	}

	public static int getPageCount(int countInPage, int totalCount) {
		if (totalCount <= 0 || countInPage <= 0) {
			return 0;
		}
		// Ceiling division: 25 items at 10 per page gives 2 plus 1 for the remainder, so 3; 20
		// items gives exactly 2. Non-positive inputs return 0.
		int mode = totalCount % countInPage;
		int offset = mode == 0 ? 0 : 1;
		return totalCount / countInPage + offset;
	}

	public static BigDecimal getBigDecimalMoney(BigDecimal amount) {
		if (amount != null) {
			// Rounds to 2 decimal places HALF_UP, e.g. 1.005 becomes 1.01 and 2.004 becomes 2.00.
			// Null passes through as null.
			return new BigDecimal(amount.toString()).setScale(2, RoundingMode.HALF_UP);
		} else {
			return null;
		}
	}

	public static BigDecimal getBigDecimalRate(BigDecimal rate) {
		if (rate != null) {
			// Same as the money rounding but to 4 places, e.g. 0.12345 becomes 0.1235.
			return new BigDecimal(rate.toString()).setScale(4, RoundingMode.HALF_UP);
		} else {
			return null;
		}
	}

	/**
	 * 取指定读书的格式化字符串，格式类似,###,###.00
	 *
	 * @param amount
	 * @return
	 */
	public static String getMoneyFormat(BigDecimal amount) {
		// Groups the integer part by three and always shows two decimals, e.g. 1234567.8 gives
		// "1,234,567.80". DecimalFormat rounds HALF_EVEN, and separators follow the default
		// locale.
		DecimalFormat df = new DecimalFormat(",##0.00");
		return df.format(amount);
	}

	public static String getMoneyFormatYuan(BigDecimal amount) {
		// No decimals; with HALF_EVEN rounding, 1234.5 gives "1,234" and 1235.5 gives "1,236".
		DecimalFormat df = new DecimalFormat(",##0");
		return df.format(amount);
	}

	/**
	 * 取指定的利率的 百分比字符串,如30%
	 *
	 * @param rate 如  0.3
	 * @return
	 */
	public static String getPercentFormat(BigDecimal rate){
		return getPercentFormat(rate, 2);
	}
	public static String getPercentFormat(BigDecimal rate,int scale ) {
		// Scales a fraction to percent, e.g. 0.3 with scale 2 gives "30.00%", and 0.12345 with
		// scale 1 gives "12.3%".
		BigDecimal rateEx = rate.multiply(new BigDecimal("100")).setScale(scale, RoundingMode.HALF_UP);
		return new StringBuilder(String.valueOf(rateEx.toString())).append("%").toString();
	}
	
	
	/**
	 * 将长整型数加密成另一个长整型数
	 * @param longValue
	 * @return
	 */
	public static Long getEncriptLong(Long longValue) {
		// Linear mapping undone exactly by getDecriptLong, e.g. 2 gives 2*37+31973 = 32047.
		return longValue * 37L + 31973L;
	}

	public static Long getDecriptLong(Long encriptLong) {
		// Inverse of getEncriptLong: (32047-31973)/37 = 2. Inputs not produced by getEncriptLong
		// are truncated by the integer division.
		return (encriptLong - 31973L) / 37L;
	}
}
