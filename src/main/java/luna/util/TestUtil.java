/*
 * Test helpers used across the suites: a static flag marking JUnit runs, builders that assemble
 * JUnit TestSuites, random test data, money arithmetic, Date assertions and a JSON substring
 * check. A suite is built either from explicit classes or from TestCaseLuna beans found by a
 * short-lived Spring scan. Random values are derived from UUID text and Math.random. Every member
 * is static and the constructor is private, so the JUnit flag is the only shared state.
 */
package luna.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import junit.framework.Assert;
import junit.framework.JUnit4TestAdapter;
import junit.framework.TestSuite;

import org.springframework.context.ApplicationContext;
import org.springframework.web.context.support.AnnotationConfigWebApplicationContext;

/**
 * <b>说明：</b><br>
 * 测试时使用的辅助工具类。
 */
public final class TestUtil {

    private TestUtil() {
    }

    /**
     * Process-wide flag that starts false and changes only through setJunitTesting; nothing in
     * this class sets it automatically.
     */
    private static boolean _isJunitTesting = false;

    /**
     * <b>说明：</b><br>
     * 判断当前是否是Junit测试状态。可以通过setJunitTesting进行手动设置。
     *
     * @return
     */
    public static boolean isJunitTesting() {
        return _isJunitTesting;
    }

    /**
     * <b>说明：</b><br>
     * 设置当前是否是Junit测试状态。
     *
     * @param value
     */
    public static void setJunitTesting(boolean value) {
        _isJunitTesting = value;
    }


    /**
     * <b>说明：</b><br>
     * 把List中的各元素转换为字符串，每个元素之后以分号分隔。
     *
     * @param data
     * @return
     */
    public static <T> String makeTokenStr(List<T> data) {
        // Each element is followed by ";", including the last, so [a, b] gives "a;b;" and an empty
        // list gives ""; a null element prints as "null;". The capacity is only a size hint.
        StringBuilder sb = new StringBuilder(data.size() * 20);
        for (T t : data) {
            sb.append(t + ";");
        }
        return sb.toString();
    }

    /**
     * <b>说明：</b><br>
     * 把各元素转换为字符串，每个元素之后以分号分隔。
     *
     * @param data
     * @return
     */
    public static <T> String makeTokenStr(T... data) {
        return makeTokenStr(ArrayUtil.toList(data));
    }

    public static TestSuite getTestSuite(String suiteName, String... suiteTestClassPackage) {
        return TestUtil.getTestSuite(suiteName, null, suiteTestClassPackage);
    }

    /**
     * <b>说明：</b><br>
     * 指定 {@link TestCaseLuna}类型的测试类的搜索范围，并创建一个Test Suite。
     *
     * @param suiteName
     * @param applicationContext 可为null；不为null时作为扫描用Spring容器的父容器
     * @param suiteTestClassPackage
     * @return 可供JUnit测试用的TestSuite
     */
    public static TestSuite getTestSuite(String suiteName, ApplicationContext applicationContext, String... suiteTestClassPackage) {
        TestSuite suite = new TestSuite(suiteName);

        // The scan runs in a context of its own so that the beans it creates can be discarded
        // afterwards; when a parent is given, the parent's beans are visible to the scanned test
        // beans.
        AnnotationConfigWebApplicationContext springContext = new AnnotationConfigWebApplicationContext();
        if (applicationContext != null) {
            springContext.setParent(applicationContext);
        }
        springContext.scan(suiteTestClassPackage);
        springContext.refresh();

        // Beans serve only to discover classes: the adapter receives each bean's class, so JUnit
        // creates its own instances and closing the context below does not affect the suite.
        Map<String, TestCaseLuna> allTestClasses = springContext.getBeansOfType(TestCaseLuna.class);
        for (TestCaseLuna testClassBean : allTestClasses.values()) {
            suite.addTest(new JUnit4TestAdapter(testClassBean.getClass()));
        }

        // 从spring容器中，把对象删除之。
        springContext.close();

        return suite;

    }

    /**
     * Unlike the package-scanning overload, no Spring context is involved; each class is wrapped
     * as given, in argument order.
     */
    public static TestSuite getTestSuite(String suiteName, Class<?>... allClasses) {
        TestSuite suite = new TestSuite(suiteName);

        for (Class<?> clazz : allClasses) {
            suite.addTest(new JUnit4TestAdapter(clazz));
        }

        return suite;

    }

    /**
     * <b>说明：</b><br>
     * 根据参数，获取当前代码所在项目的根目录。
     *
     * @param eclipseProjectName Eclipse项目名称
     * @param smapleClass        需要与当前代码在同一个jar（或者同一个Eclipse项目）中
     * @return
     */
    public static String getRunningProjectPath(String eclipseProjectName, Class<?> smapleClass) {
        // getResource("") yields the classpath root of the class's loader, for example
        // "/C:/ws/lunaUtil/target/classes/" for a directory-based classpath.
        String currentPath = smapleClass.getClassLoader().getResource("").getPath();

        // When MiscUtil.isLinux() is false, a leading slash is dropped, turning "/C:/ws/..." into
        // "C:/ws/..."; otherwise the slash is kept as part of an absolute path.
        if (currentPath.startsWith("/") && !MiscUtil.isLinux()) {
            currentPath = currentPath.substring(1);
        }

        // The result ends right after the first occurrence of the name plus "/", so name
        // "lunaUtil" and the path above yield "C:/ws/lunaUtil/". The path must contain the name
        // followed by a slash.
        String pattern = eclipseProjectName + "/";
        int indexOfLunaUtil = currentPath.indexOf(pattern);
        int endIndexOfLunaUtil = indexOfLunaUtil + pattern.length();

        return currentPath.substring(0, endIndexOfLunaUtil);
    }

    /**
     * <b>说明：</b><br>
     * 获取测试代码中的指定的Date。
     * - 该值没有毫秒的值
     *
     * @return
     */
    public static Date getDate4Testing() {
        return DateUtil.getDate("2013-02-06 14:12:23");

    }

    /**
     * <b>说明：</b><br>
     * 比较两个日期是否相同
     *
     * @param expected
     * @param actual
     */
    public static void assertEquals(Date expected, Date actual) {
        // Equality is decided on the text from DateUtil.getDateFull rather than on Date.equals, so
        // any difference that format does not show is ignored.
        String expectedDate = DateUtil.getDateFull(expected);
        String actualDate = DateUtil.getDateFull(actual);
        Assert.assertEquals(expectedDate, actualDate);

    }

    /**
     * <b>说明：</b><br>
     * 比较两个日期是否相同
     *
     * @param expected
     * @param actual
     */
    public static void assertEquals(String message, Date expected, Date actual) {
        String expectedDate = DateUtil.getDateFull(expected);
        String actualDate = DateUtil.getDateFull(actual);
        Assert.assertEquals(message, expectedDate, actualDate);

    }

    /**
     * <b>说明：</b><br>
     * 获取一个随机的8字节字符串
     *
     * @return
     */
    public static String getRandom8CharStr() {
        // A UUID string has 36 characters including four hyphens and is otherwise hexadecimal, so
        // the result contains only 0-9 and a-f.
        String uuid = UUID.randomUUID().toString();

        // 去掉"-"符号之后，共有32个字符，从第4个开始连续取8个。
        return uuid.replaceAll("-", "").substring(3, 11);
    }

    /**
     * <b>说明：</b><br>
     * 获取一个随机的4字节字符串
     *
     * @return
     */
    public static String getRandom4CharStr() {
        String uuid = UUID.randomUUID().toString();

        // 去掉"-"符号之后，共有32个字符，从第4个开始连续取4个。
        return uuid.replaceAll("-", "").substring(3, 7);
    }

    /**
     * <b>说明：</b><br>
     * 获得一个随机的Email地址。
     *
     * @return
     */
    public static String getRandomEmail() {
        return String.format("%1$s@%2$s.com", getRandom4CharStr(), getRandom4CharStr());
    }

    /**
     * <b>说明：</b><br>
     * 获得一个随机的长整型
     *
     * @return
     */
    public static Long getRandomLong() {
        // Math.random is in [0, 1), so the result ranges from 0 to 99999. longValue truncates:
        // 0.1234567 becomes 12345.67 and then 12345.
        double randomDouble = Math.random();
        Double target = randomDouble * 100000;
        return target.longValue();
    }

    /**
     * <b>说明：</b><br>
     * 获得一个随机的整型
     *
     * @return
     */
    public static int getRandomInt() {
        // The value never exceeds 99999, so narrowing it to int loses nothing.
        return getRandomLong().intValue();
    }

    /**
     * <b>说明：</b><br>
     * 获得一个随机的Date
     *
     * @return
     */
    public static Date getRandomDate() {
        // The long is read as milliseconds since the epoch, so every result lies within 100
        // seconds after the epoch.
        return new Date(getRandomLong());
    }

    /**
     * <b>说明：</b><br>
     * 获得一个随机的BigDecimal
     *
     * @return
     */
    public static BigDecimal getRandomBigDecimal(int scale) {
        int intVal = getRandomInt();
        int scaleVal = getRandomInt();
        // The two ints are joined as text, so the fraction digits come from the second number's
        // decimal form. 123 and 4567 give "123.4567", which scale 2 rounds half-up to 123.46; 123
        // and 50 give 123.50.
        BigDecimal bigDecimal = new BigDecimal(intVal + "." + scaleVal);

        return bigDecimal.setScale(scale, RoundingMode.HALF_UP);
    }

    public static String sumStr(String amount1, String amount2) {
        return sum(amount1, amount2).toString();
    }

    public static BigDecimal sum(String amount1, String amount2) {
        // Both strings are parsed with new BigDecimal, which throws NumberFormatException on
        // non-numeric text.
        return sum(new BigDecimal(amount1), new BigDecimal(amount2));
    }

    public static String sumStr(BigDecimal amount1, BigDecimal amount2) {
        return sum(amount1, amount2).toString();
    }

    public static BigDecimal sum(BigDecimal amount1, BigDecimal amount2) {
        // Results always carry exactly two decimals: 1.005 plus 0 becomes 1.01, and 2 plus 3
        // becomes 5.00.
        return amount1.add(amount2).setScale(2, RoundingMode.HALF_UP);
    }

    public static String multiplyStr(String amount1, String amount2) {
        return multiply(amount1, amount2).toString();
    }

    public static BigDecimal multiply(String amount1, String amount2) {
        return multiply(new BigDecimal(amount1), new BigDecimal(amount2));
    }

    public static String multiplyStr(BigDecimal amount1, BigDecimal amount2) {
        return multiply(amount1, amount2).toString();
    }

    public static BigDecimal multiply(BigDecimal amount1, BigDecimal amount2) {
        // Rounding happens after multiplying: 1.25 times 1.1 is 1.375, which becomes 1.38.
        return amount1.multiply(amount2).setScale(2, RoundingMode.HALF_UP);
    }

    /**
     * <b>说明：</b><br>
     * 断言json字符（map转换为json字符）中指定的key，其对应的字符值，与给定的值相等。注意，json字符中，是不能加入"\"的。
     *
     * @param json          map转化为json字符串
     * @param keyValuesData 期望的key，以及对应的期望字符值
     */
    public static void assertJsonMapContains(String json, Object[][] keyValuesData) {
        Map<String, String> keyValues = ArrayUtil.toMap(keyValuesData);
        for (String key : keyValues.keySet()) {
            String value = keyValues.get(key);
            // The value is inserted verbatim after the colon, so key "id" with value "5" requires
            // "id":5 in the JSON with no space. A string value must include its own double quotes.
            // On failure the message lists the key, the expected value and the whole JSON.
            org.junit.Assert.assertTrue("key=" + key + ", value=" + value + ", json=" + json, json.contains(String.format("\"%1$s\":%2$s", key, value)));
        }
    }


}
