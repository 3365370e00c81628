/*
 * Registers the luna package as a module with load order Integer.MIN_VALUE, the value the database
 * module offsets from.
 */
package luna.core.module;

import luna.util.module.LunaModuleAbstract;

public class LunaModuleBase extends LunaModuleAbstract {

    public LunaModuleBase() {
	setLoadOrder(getLoadOrder4LunaBase());
	addPackage("luna");
    }

    public static int getLoadOrder4LunaBase() {
	return Integer.MIN_VALUE;
    }
}
