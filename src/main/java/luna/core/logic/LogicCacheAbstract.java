/*
 * Adds read-through caching over LunaCache to the logic layer. A subclass supplies getCacheKey and
 * rebuildCache; getValueFromCache looks a key up, rebuilds on a miss and stores any non-null
 * rebuild. The multi-key methods fetch all keys with one getMulti call and fall back to
 * getValueFromCache for each missing key. refreshOldValueFromCache is an empty hook that receives
 * values as they are read. getPageFromCache pages only IDs from the database and then fills the
 * rows from the cache.
 */
package luna.core.logic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import luna.core.logic.cache.ILogicCache;
import luna.data.IEntity;
import luna.data.cache.LunaCache;
import luna.data.condition.ConditionAbstract;
import luna.data.condition.page.LunaPage;
import luna.util.ArrayUtil;
import luna.util.DbUtil;
import luna.util.MiscUtil;

@SuppressWarnings("unchecked")
public abstract class LogicCacheAbstract<T extends IEntity> extends
		LogicAbstract<T> implements ILogicCache {
	/**
	 * 从缓存中获取数据，缓存中没有时重建缓存
	 * 
	 * @param param
	 * @return
	 */
	public <C, P> C getValueFromCache(P param) {
		String key = getCacheKey(param);
		C data = LunaCache.get(key);
		if (data == null) {
			// On a miss the value is rebuilt. A null rebuild is not stored, so every later call
			// for that key rebuilds again.
			data = rebuildCache(param);
			if (data != null) {
				refreshCacheByWrapperKey(key, data);
			}
		}
		if (data != null) {// 刷新补充原值
			// The hook takes a list, so the single value goes through ArrayUtil.toList first; both
			// cached and freshly rebuilt values reach it.
			this.refreshOldValueFromCache(ArrayUtil.toList(data));
		}
		return data;
	}

	/**
	 * 刷新缓存
	 * 
	 * @param param
	 * @param target
	 */
	public <C, P> void refreshCache(P param, C target) {
		refreshCacheByWrapperKey(this.getCacheKey(param), target);
	}

	/**
	 * 刷新缓存
	 * 
	 * @param key
	 * @param target
	 */
	protected <C, P> void refreshCacheByWrapperKey(String key, C target) {
		LunaCache.set(key, target);
	}

	/**
	 * 从缓存中获取多个数据
	 * 
	 * @param params
	 * @return
	 */
	public <C, P> Map<String, C> getMultiValueFromCacheMap(List<P> params) {
		List<String> keys = new ArrayList();
		// keysMap maps each key back to its param for the fallback lookup. If two params produce
		// the same key, the later param wins and the key appears twice in keys.
		Map<String, P> keysMap = new HashMap();
		for (P p : params) {
			String key = this.getCacheKey(p);
			keys.add(key);
			keysMap.put(key, p);
		}
		Map<String, C> data = LunaCache.getMulti(keys);

		// 补齐CACHE中的数据、刷新原值
		List<C> oldCaches = new ArrayList();
		for (String k : keys) {
			// A key that is absent or maps to null counts as a miss and is fetched through
			// getValueFromCache, which stores it and runs the hook itself. Only hits go into
			// oldCaches, so no value is passed to the hook twice.
			if (data.containsKey(k) && data.get(k) != null) {
				oldCaches.add(data.get(k));
			} else {
				C d = this.getValueFromCache(keysMap.get(k));
				if (d != null) {
					// A miss that still rebuilds to null is left out of the returned map.
					data.put(k, d);
				}
			}
		}
		refreshOldValueFromCache(oldCaches);
		return data;
	}

	/**
	 * 补充刷新原值从缓存中
	 * 
	 * @param oldCaches
	 */
	protected <C> void refreshOldValueFromCache(List<C> oldCaches) {
		// for subclass
	}

	/**
	 * 从缓存中获取多个数据
	 * 
	 * @param params
	 * @return
	 */
	public <C, P> List<C> getMultiValueFromCache(List<P> params) {
		Map<String, C> data = getMultiValueFromCacheMap(params);
		List<C> target = new ArrayList();
		for (P p : params) {
			String key = this.getCacheKey(p);
			// Results follow the order of params, and params without a key in the map are skipped,
			// so the list can be shorter than params.
			if (data.containsKey(key)) {
				target.add(data.get(key));
			}
		}
		return target;
	}

	/**
	 * 重设缓存
	 * 
	 * @param param
	 */
	public <P> void resetCache(P param) {
		// Writes null under the param's key through refreshCache.
		refreshCache(param, null);
	}

	/**
	 * 提取分页-从CACHE中
	 * 
	 * @param cd
	 * @return
	 */
	protected <CD extends ConditionAbstract<T>> LunaPage<T> getPageFromCache(
			CD cd, String idField) {
		// Only the ID column is selected, so the paged query returns IDs; full rows then come from
		// the cache keyed by getCacheKey(id).
		cd.addSqlSelectField(new String[] { idField });
		List<Map<String, Object>> data = this.getDataMapPaging(cd);
		List<Long> ids = new ArrayList();
		for (Map<String, Object> m : data) {
			ids.add(DbUtil.getColumnValue(m, idField, Long.class));
		}
		Map<String, T> dataCache = this.getMultiValueFromCacheMap(ids);

		List<T> items = new ArrayList();
		for (Long id : ids) {
			// An ID that neither the cache nor a rebuild can supply adds null here, so items stay
			// aligned with the page order.
			items.add(dataCache.get(getCacheKey(id)));
		}
		// The total comes from a separate count query on the same condition, and the page count is
		// derived from it and the page size.
		int totalCount = this.getDataCount(cd, cd.getEntityClass());
		int pageCount = MiscUtil.getPageCount(cd.getCountInPage(), totalCount);
		int index = cd.getIndex();
		LunaPage page = new LunaPage(index, pageCount, totalCount,
				cd.getCountInPage(), items);

		// sum
		fillPageSumData(cd, page);
		return page;
	}
}
