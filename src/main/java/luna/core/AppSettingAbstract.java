/*
 * Base IAppSetting that collects Luna modules and, before Spring starts, adds each module's
 * packages to the Spring scan list. afterSpring does nothing, and the load order defaults to 0.
 */
package luna.core;

import java.util.HashSet;
import java.util.Set;

import luna.util.ArrayUtil;
import luna.util.SpringUtil;
import luna.util.module.ILunaModule;

public abstract class AppSettingAbstract implements IAppSetting {
	private int _loadOrder = 0;
	/**
	 * A set, so adding the same module twice keeps one copy; LunaApp reads it directly to gather
	 * the modules it initialises.
	 */
	private Set<ILunaModule> _lunaModules = new HashSet<ILunaModule>();
	
	public void addLunaModule(ILunaModule ... modules){
		this.getLunaModules().addAll(ArrayUtil.toList(modules));
	}
	
	public Set<ILunaModule> getLunaModules() {
		return _lunaModules;
	}
	
	@Override
	public void beforeSpring(){
		for(ILunaModule module : getLunaModules()){
			String[] pks = ArrayUtil.toArray(module.getPackages(), new String[0]);
			SpringUtil.SINGLETON.addPackage(pks);
		}
	}	
	
	@Override
	public void afterSpring(){
	}	

	@Override
	public int getLoadOrder() {
		return _loadOrder;
	}
	
	public void setLoadOrder(int loanOrder) {
		this._loadOrder = loanOrder;
	}
	
}
