package luna.util.module;

import java.util.Set;

/**
 * LunaModule
 */
public interface ILunaModule extends ILoadOrder {
    /**
     * 获取模块名
     * 
     * @return
     */
    public String getName();

    /**
     * 向模块添加包名
     * 
     * @param pack
     */
    public void addPackage(String... pack);

    /**
     * 获取模块下的包
     */
    public Set<String> getPackages();

    /**
     * 初始化模块
     */
    public void init();
}
