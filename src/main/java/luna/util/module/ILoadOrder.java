/*
 * ILoadOrder: supplies an integer load order; LunaModuleAbstract returns 0 unless it is set.
 */
package luna.util.module;

public interface ILoadOrder {
    /**
     * 获取加载顺序
     */
    public int getLoadOrder();
}
