/*
 * Base class for JUnit tests of the core layer. Before each test it starts the application
 * singleton and clears the Hibernate session, then runs a one-time setup guarded by a static flag.
 * It also logs out, resets the test request environment, and resets the daily SMS sent count when
 * that table exists in the test database. After each test it closes the session. Static helpers
 * fetch UI beans from the application, fetch logic services through the logic facade or the
 * state-transform UI bean, and get a verification image from a bean's test request environment.
 */
package luna.core.test;

import luna.core.LunaApp;
import luna.core.bizz.sys.option.ILunaOptionLogic;
import luna.core.bizz.sys.sms.user.ILunaUserSmsInfoLogic;
import luna.core.bizz.sys.sms.user.LunaUserSmsInfo;
import luna.core.designpatterns.state.LunaStateTransformBean;
import luna.core.logic.ILogic;
import luna.core.logic.ILogicFacade;
import luna.core.logic.LogicFacade;
import luna.core.ui.IUiBean;
import luna.core.ui.WebBeanAbstract;
import luna.data.cache.LunaCache;
import luna.data.hibernate.HibernateTool;
import luna.data.hibernate.HibernateUtil;
import luna.data.hibernate.fortest.HibernateMySQLConfig4Test;
import luna.util.MiscUtil;
import luna.util.TestCaseLuna;
import luna.util.WebEnv;

import org.junit.After;
import org.junit.Before;

public abstract class TestCaseLunaCoreBase extends TestCaseLuna {

	/**
	 * Static, so it is shared by every subclass and the setup in initOnce happens only once per
	 * loaded class.
	 */
	private static boolean _testEnv4LunaCoreInited = false;

	@Before
	public void initTestCaseLunaCoreBase() {
		// The app must be started before initEveryTesting, because initOnce reads the Spring
		// context from it.
		LunaApp.SINGLETON.initApp();
		initEveryTesting();
	}

	@After
	public void teardownTestCaseLunaCoreBase() {
		HibernateUtil.closeSession();
	}

	/**
	 * 整个Test环境仅需初始化一次.
	 */
	public static void initOnce() {
		if (!_testEnv4LunaCoreInited) {
			WebEnv.SINGLETON.setLunaOption((ILunaOptionLogic) LunaApp.SINGLETON.getSpringContext().getBean(MiscUtil.getBeanNameFirstCharLowcase(ILunaOptionLogic.class)));
			LunaCache.getCacher();
			_testEnv4LunaCoreInited = true;
		}
	}

	/**
	 * 每个JUnit Test @Before之前调用.
	 */
	public static void initEveryTesting() {
		// Clearing first keeps entities loaded by the previous test out of this test's session.
		HibernateUtil.clearSession();

		initOnce();
		LoginUtil4Test.logout();
		LoginUtil4Test.resetLunaRequestEnv();

		String database = HibernateMySQLConfig4Test.SINGLETON.getDatabase();
		// Skipped when the SMS info table is absent, so tests can run against a schema without it.
		if (HibernateTool.getSingleton().exsitsTable(LunaUserSmsInfo.class, database)) {
			resetVcodePhoneCount4Day();
		}
	}

	private static void resetVcodePhoneCount4Day() {
		ILunaUserSmsInfoLogic smsInfoLogic = TestCaseLunaCoreBase.getLogicServiceStatic(ILunaUserSmsInfoLogic.class);
		smsInfoLogic.resetDaySentCount();
	}

	protected <T extends ILogic> T getLogicService(Class<T> logicServiceClass) {
		String logicFacadeName = MiscUtil.getBeanNameFirstCharLowcase(LogicFacade.class);
		ILogicFacade logicFacade = (ILogicFacade) LunaApp.SINGLETON.getSpringContext().getBean(logicFacadeName);
		return logicFacade.getService(logicServiceClass);
	}

	protected <T extends ILogic> T getLogicService(String logicServiceBeanName) {
		return (T) LunaApp.SINGLETON.getSpringContext().getBean(logicServiceBeanName);
	}

	protected <T extends IUiBean> T getUiBean(Class<T> uiBeanClass) {
		return getUiBeanStatic(uiBeanClass);
	}

	public static <T extends IUiBean> T getUiBeanStatic(Class<T> uiBeanClass) {
		String uiBeanName = MiscUtil.getBeanNameFirstCharLowcase(uiBeanClass);
		T bean = LunaApp.SINGLETON.getUiBean(uiBeanName);
		// Only WebBeanAbstract beans get the shared test request env, so they see the current test
		// login state and parameters.
		if (bean instanceof WebBeanAbstract) {
			((WebBeanAbstract) bean).setRequestEnv(LoginUtil4Test.getLunaRequestEnv());
		}

		return bean;
	}


	public static <T extends ILogic> T getLogicServiceStatic(Class<T> logicServiceClass) {
		// The static path goes through the state-transform UI bean, so it needs no instance to
		// look up the logic facade.
		LunaStateTransformBean bean = getUiBeanStatic(LunaStateTransformBean.class);
		return bean.getLogicService(logicServiceClass);
	}

	protected <T extends WebBeanAbstract> String getVcodeImage(T webBean) {
		return getVcodeImageStatic(webBean);
	}

	public static <T extends WebBeanAbstract> String getVcodeImageStatic(T webBean) {
		// The cast holds only when the bean's env came from LoginUtil4Test, as set by
		// getUiBeanStatic; a plain LunaRequestEnv would fail with ClassCastException.
		LunaRequestEnvTest webControllerTest = (LunaRequestEnvTest) webBean.getRequestEnv();
		return webControllerTest.newVcodeImage();
	}


}
