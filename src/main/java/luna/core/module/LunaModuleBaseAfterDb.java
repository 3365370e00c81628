/*
 * Sets up framework services that need the database, with a load order one above the MySQL
 * database module. init runs its steps in a fixed order: install the option logic bean into
 * WebEnv, then memcached, the cache, URL access rules, the operation-log and transaction aspect
 * handlers, and background tasks. URL rules, memcached and tasks are skipped when TestUtil reports
 * a JUnit run. Memcached also needs the runtime user table to exist.
 */
package luna.core.module;

import luna.aj.AspectHandlerContainer;
import luna.core.LunaApp;
import luna.core.bizz.basicdata.user.runtime.RuntimeUserService;
import luna.core.bizz.sys.oplog.CLOGAspectHandler;
import luna.core.bizz.sys.option.ILunaOptionLogic;
import luna.core.bizz.sys.option.LunaOptionBean;
import luna.core.bizz.sys.option.memcached.XMemcachedUitl;
import luna.core.bizz.sys.task.LunaTaskUtil;
import luna.data.TXAspectHandler;
import luna.data.cache.LunaCache;
import luna.data.hibernate.HibernateTool;
import luna.data.hibernate.fortest.HibernateMySQLConfig4Test;
import luna.util.MiscUtil;
import luna.util.TestUtil;
import luna.util.WebEnv;
import luna.util.module.LunaModuleAbstract;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * luna本身的设置
 */
public class LunaModuleBaseAfterDb extends LunaModuleAbstract {
    
    private final Log _logger = LogFactory.getLog(LunaApp.class.getSimpleName());
    
    public LunaModuleBaseAfterDb(){
	// A throwaway LunaModuleDBMySQLWR is built only to read its order: Integer.MIN_VALUE + 100,
	// plus 1 here, gives Integer.MIN_VALUE + 101.
	setLoadOrder(new LunaModuleDBMySQLWR().getLoadOrder() + 1);
    }

    @Override
    public void init() {
	LunaOptionBean lunaOptionBean = LunaApp.SINGLETON.getUiBean(LunaOptionBean.class);
	initDbOpiton(lunaOptionBean);
	initMemchedIf(lunaOptionBean);
	initLunaCacher();
	initCommonURLRule();
	initCLOGAspectHandler(lunaOptionBean);
	initTxHandler();
	initTask();
    }

    private boolean isDbOK(){
	// The presence of the runtime user class's table, in the database named by the test Hibernate
	// config, is taken as proof that the schema exists.
	Class userClass = RuntimeUserService.getRuntimeUserClass();
	String database = HibernateMySQLConfig4Test.SINGLETON.getDatabase();
	return HibernateTool.getSingleton().exsitsTable(userClass, database);
    }

    private void initLunaCacher(){
	LunaCache.getCacher();//确保初始化了
	_logger.info("----------------> LunaCache初始化完毕! ");
    }
    
    private void initCommonURLRule() {
	if (!TestUtil.isJunitTesting()) {
	    //通用主要的URL设置规则
	    //注意不要覆盖Luna自己的细致权限，这里只针对这些不需要登录即可访问的URL
	    WebEnv.SINGLETON.getPatternAccessMap4SpringSecurity().add(1,
		    new String[] { "/*.do", "permitAll" });
	    WebEnv.SINGLETON
	    .getPatternAccessMap4SpringSecurity()
	    .add(1,
		    new String[] {
		    WebEnv.SINGLETON
		    .getConfig("web_private_file_url") + "/*"
			    + ".do", "permitAll" });
	    WebEnv.SINGLETON.getPatternAccessMap4SpringSecurity().add(2,
		    new String[] { "/javax.faces.resource/jsf.js.xhtml",
		    "permitAll" });
	    _logger.info("----------------> 常规URL规则设置完毕! ");
	}
    }
    
    private void initDbOpiton(LunaOptionBean lunaOptionBean){
	// The bean name is the interface's simple name with its first letter lowercased.
	WebEnv.SINGLETON.setLunaOption((ILunaOptionLogic) LunaApp.SINGLETON
		.getSpringContext().getBean(
			MiscUtil.getBeanNameFirstCharLowcase(ILunaOptionLogic.class)));
	_logger.info("----------------> DbOpiton获取方式设置完毕! ");
    }
    
    private void initTxHandler(){
	AspectHandlerContainer.SINGLETON
		.addHandler(new TXAspectHandler());
	_logger.info("----------------> 添加数据库切面处理器: TXAspectHandler");	
    }
    
    private void initCLOGAspectHandler(LunaOptionBean lunaOptionBean){
	// The log handler is built around the option bean's logic facade.
	AspectHandlerContainer.SINGLETON
		.addHandler(new CLOGAspectHandler(
			lunaOptionBean.getLogicFacade()));
	_logger.info("----------------> 添加日志切面处理器: CLOGAspectHandler");
    }
    
    private void initTask(){
	if (!TestUtil.isJunitTesting())
	    LunaTaskUtil.beginTasks();
    }
    
    private void initMemchedIf(LunaOptionBean lunaOptionBean){
	// The && order matters: the table probe runs only outside JUnit, and memcached initialises
	// only when that probe succeeds.
	if (!TestUtil.isJunitTesting() && isDbOK()
		&& XMemcachedUitl.initXMemcached(lunaOptionBean.getLogicService())) {
	    _logger.info("----------------> Memched 初始化成功!!");
	}	
    }
}
