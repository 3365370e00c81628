package luna.core;

import luna.core.test.TestCaseLunaCoreBase;

import org.junit.Assert;
import org.junit.Test;

public class LunaAppStartTest extends TestCaseLunaCoreBase {

	@Test
	public void appStartsWithAllModules() {
		Assert.assertTrue(LunaApp.SINGLETON.getSpringContext().containsBean("iCylaVanUserLogic"));
		Assert.assertTrue(LunaApp.SINGLETON.getSpringContext().containsBean("pelveVioThreadBean"));
	}
}
