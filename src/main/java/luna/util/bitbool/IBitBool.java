package luna.util.bitbool;

/**
 * 比特型布尔值支持，用于支持使用比特位来存储多个布尔值，节省存储数据的使用。一个类如实现该接口，则应该该类为位布尔模式。
 * 
 * 对应的boolean，其对应的布尔值会由BitBoolAbstract按照下标自动转换为对应Long的binary（long）值中的一位。<br>
 * 对这些布尔值而言，我们可以使用一个Long型变量去存储，<br>
 * 对Long型变量进行位检测，使用1L左移，被测试位使用下标值来找到对应的long的位上所在的值。提供了相关工具方法：取一个位的布尔值；设置一个位对应的true/false...
 * 
 * 解释：一般来说存储多个布尔值，我们可能用多个bool值来接收。这样当这些布尔值多了之后，就会消耗过量的存储空间。比如有64个盒子，每个盒子需要打印（true），或者不打印（false）,
 * 此时我们可以用枚举PrintedBoxEnum，里面有64个内容，分别为Box1, Box2...Box64，另外定义value值，分别为1, 2, 4, 8..9223372036854775808。
 * 另外可以指定新创建的值来赋值。
 * 
 */
public interface IBitBool {

	/**
	 * 获取各位表示的布尔值的key值的数组。该数组中下标指定了key对应哪一个位。
	 * 
	 */
	public String[] getBoolKeys();

	/**
	 * 获取该key位对应的布尔值。key应为boolKeys数组中元素
	 * 
	 * @param key
	 *            为String对应一种。
	 * 
	 */
	public boolean isBool(String key);

	/**
	 * 设置该key位对应的布尔值。key应为boolKeys数组中元素
	 * 
	 * @param key
	 *            为String对应一种。
	 * 
	 */
	public void setBool(String key, boolean bool);
}
