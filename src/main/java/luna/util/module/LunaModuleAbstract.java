/*
 * Base module holding a set of package names, an optional name and a load order that starts at 0.
 * getName falls back to the simple class name, and init does nothing until a subclass overrides
 * it. Equality and hash code depend only on the runtime class. Two instances of the same subclass
 * are therefore equal whatever their names or packages, and a hash set keeps one module per class.
 */
package luna.util.module;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import luna.util.ArrayUtil;
import luna.util.StrUtil;

/**
 * LunaModuleAbstract
 */
public abstract class LunaModuleAbstract implements ILunaModule {

    /**
     * _packages
     */
    private Set<String> _packages = new HashSet<String>();

    /**
     * _name
     */
    private String _name;

    /**
     * _loadOrder
     */
    private int _loadOrder = 0;

    /*
     * (non-Javadoc)
     * 
     * @see luna.util.module.ILoadOrder#getLoadOrder()
     */
    public int getLoadOrder() {
	return _loadOrder;
    }

    /**
     * 设置加载顺序
     * 
     * @param loadOrder
     */
    public void setLoadOrder(int loadOrder) {
	_loadOrder = loadOrder;
    }

    /**
     * 获得名称
     * 
     * @return
     */
    public String getName() {
	// A name without text is replaced by the runtime class's simple name. Example: a subclass
	// UserModule with no name set reports "UserModule".
	if (!StrUtil.hasText(_name)) {
	    return getClass().getSimpleName();
	}
	return _name;
    }

    /**
     * 设置模块名字
     * 
     * @param name
     */
    public void setName(String name) {
	_name = name;
    }

    /*
     * (non-Javadoc)
     * 
     * @see luna.util.module.ILunaModule#getPackages()
     */
    public Set<String> getPackages() {
	// Returns the live set, not a copy, so additions through it change this module; addPackage
	// depends on that.
	return _packages;
    }

    /*
     * (non-Javadoc)
     * 
     * @see luna.util.module.ILunaModule#addPackage(java.lang.String[])
     */
    public void addPackage(String... pack) {
	// The backing set is a HashSet, so adding the same package name twice keeps one entry.
	this.getPackages().addAll((Collection) ArrayUtil.toList(pack));
    }

    /*
     * (non-Javadoc)
     * 
     * @see luna.util.module.ILunaModule#init()
     */
    public void init() {
    }

    /**
     * 判断类型是否相等
     * 
     * @param other
     * @return
     */
    public boolean equals(Object other) {
        // Compares classes only. An instance of another class never equals this one, even with the
        // same name and packages.
        if(other instanceof ILunaModule){
            ILunaModule module = (ILunaModule) other;
            return getClass().equals(module.getClass());
        }
        return false;
    }

    /**
     * Hashes the class, matching equals, so equal modules share a hash code.
     */
    public int hashCode() {
        return this.getClass().hashCode();
    }
    
    
}
