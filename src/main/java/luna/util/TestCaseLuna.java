/*
 * Abstract JUnit base class whose @BeforeClass hook prepares the shared WebEnv once per JVM,
 * prints the database the tests expect, and marks the run as a JUnit test through TestUtil.
 */
package luna.util;

import luna.util.encode.EncodeUtil;

import org.junit.BeforeClass;

/**
 * 
 * 说明：单元测试基类
 *
 *
 */
public abstract class TestCaseLuna {
	
	/**
	 * Static, so the setup runs once per JVM even when many test classes extend this base.
	 */
	private static boolean _printed = false;

	private static void printOnce(){
		if(!_printed){
			_printed = true;
			WebEnv.SINGLETON.init(null);
			// Installs an option source that returns null for every key, so code reading options
			// does not fail on a missing one.
			if(WebEnv.SINGLETON.getLunaOption() == null){
				WebEnv.SINGLETON.setLunaOption(new ILunaOption() {
					@Override
					public String getOption(String key) {
						return null;
					}
				});
			}
			System.out.println("----------> [测试环境要求]");
			System.out.println("----------> 1. MySQL正常运行，连接端口为默认的3306");
			System.out.println(String.format("----------> 2. 连接用户名=%1$s，登录密码=%2$s", getDbConfig("hibernate.connection.username"), getDbConfig("hibernate.connection.password")));
			System.out.println(String.format("----------> 3. 目标数据库=%1$s", getDbConfig("hibernate.connection.db")));
			System.out.println();
			TestUtil.setJunitTesting(true);
		}
	}
	
	private static String getDbConfig(String key){
		String encodedValue = WebEnv.SINGLETON.getConfig(key);
		// The stored config value is decoded with its own key before printing.
		return EncodeUtil.getDecodedStr(encodedValue, key);
	}
	
	@BeforeClass
	public static void initClassTestCaseLuna(){
		printOnce();
	}

}
