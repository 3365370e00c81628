/*
 * Declares the module's display name and the package whose classes belong to it.
 */
package pelvevio;

import luna.util.module.LunaModuleAbstract;

public class LunaModulePelveVioCommuntiy extends LunaModuleAbstract {

	public LunaModulePelveVioCommuntiy() {
		setName("Luna SNS");
		addPackage("pelvevio");
	}
	
}
