package luna.core.logic.cache;

import java.util.List;
import java.util.Map;

/**
 * ILogic with cache
 */
public interface ILogicCache {
	/**
	 * 构造CACHE WRAPPER KEY
	 * 
	 * @return
	 */
	public <P> String getCacheKey(P param);

	/**
	 * 重构缓存的包装对象
	 * 
	 * @return
	 */
	public <C, P> C rebuildCache(P param);

	/**
	 * 从缓存中获取数据
	 * 
	 * @param param
	 * @return
	 */
	public <C, P> C getValueFromCache(P param);

	/**
	 * 从缓存中获取多个数据
	 * 
	 * @param params
	 * @return
	 */
	public <C, P> List<C> getMultiValueFromCache(List<P> params);

	/**
	 * 从缓存中获取多个数据
	 * 
	 * @param params
	 * @return
	 */
	public <C, P> Map<String, C> getMultiValueFromCacheMap(List<P> params);

	/**
	 * 重设缓存
	 * 
	 * @param param
	 */
	public <P> void resetCache(P param);

	/**
	 * 刷新缓存
	 * 
	 * @param param
	 * @param target
	 */
	public <C, P> void refreshCache(P param, C target);
}
