/*
 * Enum singleton holding the test Hibernate settings: a growing list of entity classes to map, and
 * the database name, read from config and then decoded.
 */
package luna.data.hibernate.fortest;

import java.util.ArrayList;
import java.util.List;

import luna.util.WebEnv;
import luna.util.encode.EncodeUtil;

/**
 * 测试配置
 */
public enum HibernateMySQLConfig4Test {
	SINGLETON;

	/**
	 * Shared by every caller and never cleared, so adding the same class twice stores it twice.
	 */
	private List<Class<?>> _mappingEntityClasses = new ArrayList<Class<?>>();

	public void addMappingEntityClasses(Class<?> entityClass) {
		_mappingEntityClasses.add(entityClass);
	}

	public List<Class<?>> getMappingEntityClasses() {
		return _mappingEntityClasses;
	}

	/**
	 * 返回解码后的DB
	 * 
	 * @return
	 */
	public String getDatabase() {
		String encodedDB = WebEnv.SINGLETON.getConfig("hibernate.connection.db");
		// The config key is passed to the decoder again as its second argument.
		return EncodeUtil.getDecodedStr(encodedDB, "hibernate.connection.db");
	}
}
