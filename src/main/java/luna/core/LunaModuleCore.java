/*
 * Core Luna module. It adds package luna.core to the scan list and, at init after the Spring
 * context exists, fetches the option UI bean, sets up memcached and the cache, registers open
 * access patterns, binds the operation-log handler and starts tasks. Memcached setup and the
 * access patterns apply only outside JUnit runs.
 */
package luna.core;

import luna.aj.AspectHandlerContainer;
import luna.core.bizz.sys.oplog.CLOGAspectHandler;
import luna.core.bizz.sys.option.ILunaOptionLogic;
import luna.core.bizz.sys.option.LunaOptionBean;
import luna.core.bizz.sys.option.memcached.XMemcachedUitl;
import luna.core.bizz.sys.task.LunaTaskUtil;
import luna.data.cache.LunaCache;
import luna.util.MiscUtil;
import luna.util.TestUtil;
import luna.util.WebEnv;
import luna.util.module.LunaModuleAbstract;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class LunaModuleCore extends LunaModuleAbstract {
	private final Log _logger = LogFactory.getLog(LunaModuleCore.class);
	
	public LunaModuleCore(){
		super();
		setName("Luna Core");
		addPackage("luna.core");
	}
	
	@Override
	public void init(){			
		// Fetched first because memcached setup and the operation-log handler both draw their
		// services from this bean.
		LunaOptionBean lunaOptionBean = LunaApp.SINGLETON.getUiBean(LunaOptionBean.class);
		
		//初始化memched client
		initMemchedIf(lunaOptionBean);
		
		//bean名称为类名首字母小写
		WebEnv.SINGLETON.setLunaOption((ILunaOptionLogic)LunaApp.SINGLETON.getSpringContext().getBean(MiscUtil.getBeanNameFirstCharLowcase(ILunaOptionLogic.class)));
		
		//初始化cache
		LunaCache.getCacher();
		
		if(!TestUtil.isJunitTesting()){
			//初始化spring security
			WebEnv.SINGLETON.getPatternAccessMap4SpringSecurity().add(1, new String[]{"/*.do","permitAll"});
			WebEnv.SINGLETON.getPatternAccessMap4SpringSecurity().add(1, new String[]{new StringBuilder(String.valueOf(WebEnv.SINGLETON.getConfig("web_private_file_url"))).append("/*").append(".do").toString(),"permitAll"});
			WebEnv.SINGLETON.getPatternAccessMap4SpringSecurity().add(2, new String[]{"/javax.faces.resource/jsf.js.xhtml","permitAll"});		
		}
		
		//初始化AspectHandle
		_logger.info("---------------> binding CLOGAspectHandler...");
		// Added under whatever key CLOGAspectHandler.getKey returns; the aspects read the
		// container on every call, so it applies to advised calls from here on.
		AspectHandlerContainer.SINGLETON.addHandler(new CLOGAspectHandler(lunaOptionBean.getLogicFacade()));

		//开始运行相关task
		LunaTaskUtil.beginTasks();
	}
	
	private void initMemchedIf(LunaOptionBean lunaOptionBean){
		if(!TestUtil.isJunitTesting()){
			// Only success is logged; a false result is silent and startup continues.
			if(XMemcachedUitl.initXMemcached(lunaOptionBean.getLogicService())){
				_logger.info("---------------> Memched 初始化成功!!");
			}
		}
	}
}
