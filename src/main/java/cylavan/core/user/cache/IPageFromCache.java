/*
 * Paged and unpaged reads of entities of type T from cache, driven by a ConditionHibernateAbstract
 * supplied by the caller.
 */
package cylavan.core.user.cache;

import java.util.List;

import luna.data.IEntity;
import luna.data.condition.ConditionHibernateAbstract;
import luna.data.condition.page.LunaPage;

public interface IPageFromCache<T extends IEntity> {
	/**
	 * 从缓存中获取分页
	 */
	public <CD extends ConditionHibernateAbstract<T>> LunaPage<T> getPageFromCache(
			CD cd);

	/**
	 * 从缓存中获取列表
	 */
	public <CD extends ConditionHibernateAbstract<T>> List<T> getItemsFromCache(
			CD cd);

}
