package cylavan.core.test;

import java.util.HashSet;
import java.util.Set;

import luna.core.test.TestCaseLunaCoreBase;
import luna.data.cache.LunaCache;
import luna.data.hibernate.HibernateUtil;
import luna.data.hibernate.fortest.DbUtil4Test;

import org.junit.Before;

/**
 * Test base of the site's tests: before the first test of each test class every table is emptied
 * and the cache, and the testing options are written, so each class starts from the same database.
 */
public abstract class TestCaseCylaVanBase extends TestCaseLunaCoreBase {

	private static final Set<Class<?>> _prepared = new HashSet<>();

	@Before
	public void prepareDatabase() {
		if (_prepared.add(getClass())) {
			DbUtil4Test.resetTables(HibernateUtil.getAllEntityClasses().toArray(new Class[0]));
			// ids start again in the emptied tables, so nothing cached for them may stay
			LunaCache.setMemcacheBuilder(null);
			CylaVanOptionUtil.initOption4Testing();
			HibernateUtil.clearSession();
		}
	}
}
