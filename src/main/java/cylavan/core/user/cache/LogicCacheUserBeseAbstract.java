/*
 * Base for entity caches keyed by a Long id. rebuildCache loads the entity by id, and
 * refreshOldValueFromCache attaches users to cached entities whose wrapper carries user data. The
 * IPageFromCache methods run paged lookups against the cache using the entity's primary key.
 */
package cylavan.core.user.cache;

import java.util.List;

import luna.core.bizz.basicdata.user.EntityWrpperWithUser;
import luna.core.logic.LogicCacheAbstract;
import luna.data.EntityAbstract;
import luna.data.IEntity;
import luna.data.condition.ConditionHibernateAbstract;
import luna.data.condition.page.LunaPage;
import luna.util.ArrayUtil;
import luna.util.DbUtil;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 从缓存中获取实体的基础
 * 
 * @param <T>
 */
public abstract class LogicCacheUserBeseAbstract<T extends IEntity> extends
		LogicCacheAbstract<T> implements IPageFromCache<T> {
	private static Log _logger = LogFactory.getLog("entitycache");

	@Override
	public <P> String getCacheKey(P param) {
		return EntityAbstract.getCacheKey(this.getEntityClass(), (Long) param);
	}

	@Override
	@SuppressWarnings("unchecked")
	public <C, P> C rebuildCache(P param) {
		C item = (C) this.getEntity((Long) param);
		if (_logger.isDebugEnabled()) {
			_logger.debug("-------------> 重建缓存：" + item);
		}
		return item;
	}

	/**
	 * 1.判断实体是否带有用户信息 2.如果有的话，填充user
	 * 
	 * @param oldCaches
	 */
	@Override
	protected <C> void refreshOldValueFromCache(List<C> oldCaches) {
		// Only the first entity's wrapper is inspected, so the list is treated as holding one kind
		// of entity; null or empty input does nothing.
		if (oldCaches == null || oldCaches.isEmpty()) return;
		List<IEntity> entities = ArrayUtil.toList(oldCaches);
		if (entities == null || entities.isEmpty()) return;
		if (entities.get(0).getEntityWrapper() == null) return;
		if (entities.get(0).getEntityWrapper() instanceof EntityWrpperWithUser) {
			ICylaVanUserCacheLogic userCacheLogic = this
					.getService(ICylaVanUserCacheLogic.class);
			userCacheLogic.fillUsers(entities);
		}
	}

	@Override
	public <CD extends ConditionHibernateAbstract<T>> LunaPage<T> getPageFromCache(
			CD cd) {
		// Resolves the primary key of the entity class and delegates to the inherited two-argument
		// paged lookup.
		String primaryKey = DbUtil.getPrimaryKey(this.getEntityClass());
		return this.getPageFromCache(cd, primaryKey);
	}

	@Override
	public <CD extends ConditionHibernateAbstract<T>> List<T> getItemsFromCache(
			CD cd) {
		// Mutates the caller's condition: page index 1 with Integer.MAX_VALUE rows per page makes
		// the single returned page hold every match.
		cd.setCountInPage(Integer.MAX_VALUE);
		cd.setIndex(1);
		return this.getPageFromCache(cd).getItems();
	}
}
