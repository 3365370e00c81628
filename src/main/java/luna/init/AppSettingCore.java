/*
 * Spring-registered setting that gives itself the smallest possible load order and lists three
 * core modules.
 */
package luna.init;

import luna.core.AppSettingAbstract;
import luna.core.module.LunaModuleBase;
import luna.core.module.LunaModuleBaseAfterDb;
import luna.core.module.LunaModuleDBMySQLWR;

import org.springframework.stereotype.Service;

/**
 * <PRE>
 * 定义基本组件信息
 * 
 * </pre>
 */
@Service
public class AppSettingCore extends AppSettingAbstract {
	public AppSettingCore() {
		this.setLoadOrder(Integer.MIN_VALUE);
		// Modules are added base first, then the MySQL database module, then the module for after
		// the database.
		this.addLunaModule(new LunaModuleBase());
		this.addLunaModule(new LunaModuleDBMySQLWR());
		this.addLunaModule(new LunaModuleBaseAfterDb());
	}
}
