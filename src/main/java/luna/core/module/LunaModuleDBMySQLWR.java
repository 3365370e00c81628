/*
 * Database module whose Hibernate settings are copied from WebEnv's configuration when it is
 * constructed.
 */
package luna.core.module;

import luna.util.WebEnv;

public class LunaModuleDBMySQLWR extends LunaModuleDBAbstract {

    public LunaModuleDBMySQLWR() {
	setHibernateConfig(WebEnv.SINGLETON.getHibernateConfig());
    }
}
