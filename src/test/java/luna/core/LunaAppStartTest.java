/*
 * Starts the application and checks that beans from three different modules are registered. It
 * also checks that the Hibernate connection settings come out readable: the URL points at the
 * local cylavan MySQL database and the user name is cylavan.
 */
package luna.core;

import java.util.Map;

import luna.core.test.TestCaseLunaCoreBase;
import luna.util.WebEnv;

import org.junit.Assert;
import org.junit.Test;

public class LunaAppStartTest extends TestCaseLunaCoreBase {

	@Test
	public void appStartsWithAllModules() {
		Assert.assertTrue(LunaApp.SINGLETON.getSpringContext().containsBean("iCylaVanUserLogic"));
		Assert.assertTrue(LunaApp.SINGLETON.getSpringContext().containsBean("pelveVioThreadBean"));
		Assert.assertTrue(LunaApp.SINGLETON.getSpringContext().containsBean("iLunaUrlDecide"));
	}

	@Test
	public void encodedConnectionSettingsAreReadPlain() {
		Map<String, String> config = WebEnv.SINGLETON.getHibernateConfig();
		Assert.assertTrue(config.get("hibernate.connection.url").startsWith("jdbc:mysql://127.0.0.1:3306/cylavan"));
		Assert.assertEquals("cylavan", config.get("hibernate.connection.username"));
	}
}
