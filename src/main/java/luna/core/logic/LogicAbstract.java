/*
 * Base service for one entity type that sends all database work to the IDbFacade obtained from an
 * injected ILogicFacade. The entity type is resolved from the subclass's generic argument and is
 * used by every overload that omits a class. Fetch methods check returned entities against that
 * type. Except for the Raw variants and the paged item lists, fetch results then pass through the
 * postHandleEntity hook, which subclasses may override.
 */
package luna.core.logic;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import luna.core.db.IDbFacade;
import luna.data.IEntity;
import luna.data.condition.ConditionAbstract;
import luna.data.condition.ICondition;
import luna.data.condition.ISql;
import luna.data.condition.page.LunaPage;
import luna.util.ArrayUtil;
import luna.util.DbUtil;
import luna.util.MiscUtil;

import org.springframework.util.Assert;

public abstract class LogicAbstract<T extends IEntity> implements ILogic<T>
{
	/**
	 * Injected by Spring under the bean name logicFacade. getDbFacade and getService both go
	 * through it, so it must be set before any data call.
	 */
	private ILogicFacade _logicFacade;

	/**
	 * Caches the resolved entity class after its first lookup.
	 */
	private Class<T> _entityClass;
	
	//region "数据库功能的抽象"
	public IDbFacade getDbFacade()
	{
		return getLogicFacade().getDbFacade();
	}

	@Resource(name="logicFacade")
	public void setLogicFacade(ILogicFacade logicFacade)
	{
		this._logicFacade = logicFacade;
	}
	
	public ILogicFacade getLogicFacade()
	{
		return _logicFacade;
	}
	
	
	public <E extends ILogic> E getService(Class<E> iLogicServiceClass)
	{
		return getLogicFacade().getService(iLogicServiceClass);
	}
	
	// 以TX结尾的方法由TXAspect织入事务处理
	public int excuteSqlTX(ISql sql)
	{
		return excuteSql(sql);
	}

	public boolean removeEntityTX(Long entityId, Class<T> entityClass)
	{
		return removeEntity(entityId, entityClass);
	}
	
	public int removeEntityTX(ICondition condition, Class<T> entityClass)
	{
		return removeEntity(condition, entityClass);
	}

	public T saveEntityTX(T entity)
	{
		return saveEntity(entity);
	}

	public T saveEntityAU(T entity)
	{
		return saveEntity(entity);
	}
	
	public int excuteSql(ISql sqlWraper)
	{
		return getDbFacade().excuteSql(sqlWraper);
	}
	
	public List<Map<String, Object>> getDataMap(ISql sqlWrapper)
	{
		return getDbFacade().getDataMap(sqlWrapper);
	}

	@Override
	public List<Map<String, Object>> getDataMapPaging(ISql sql) {
		return getDbFacade().getDataMapPaging(sql);
	}
	
	public <E extends IEntity> int getDataCount(ICondition condition, Class<E> entityClass)
	{
		return getDbFacade().getDataCount(condition, entityClass);
	}

	@Override
	public int getDataCount(ICondition condition)
	{
		// Counts rows of this service's own entity class; the two-argument overload counts another
		// class.
		return getDbFacade().getDataCount(condition, getEntityClass());
	}

	public String getScalar(ISql sqlWrapper)
	{
		return getDbFacade().getScalar(sqlWrapper);
	}

	//endregion
	
	//region "数据实体领域对象的抽象"
	public Class<T> getEntityClass()
	{
		if (_entityClass == null)
		{
			// Resolved on first use through MiscUtil.getGenericClass with this runtime class and
			// index 0, then kept.
			_entityClass = MiscUtil.getGenericClass(this.getClass(), 0);
		}
		return _entityClass;
	}

	/**
	 * Null passes. Otherwise Spring's Assert.isInstanceOf throws IllegalArgumentException naming
	 * the expected and actual classes. The check is made against this service's entity class even
	 * when the caller passed another entityClass.
	 */
	private void assertEntityClass(Object entity)
	{
		if (entity != null)
		{
			Assert.isInstanceOf(getEntityClass(),
					entity,
					"Classes mismatch: expected="+getEntityClass().getName() + " actual=" + entity.getClass().getName());
		}
	}

	/**
	 * Only the first element is checked; a null or empty list passes.
	 */
	private <E extends IEntity> void assertEntityClass(List<E> entities)
	{
		if (entities != null && entities.size() > 0)
		{
			assertEntityClass(entities.get(0));
		}
	}

	/**
	 * Wraps the arguments in a list with ArrayUtil.toList, so single-entity fetches reach the same
	 * overridable hook as list fetches.
	 */
	private <E extends IEntity> void postHandleEntity(E... entities)
	{
		postHandleEntity(ArrayUtil.toList(entities));
	}

	/**
	 * 由子类复写该方法，在从数据层获取数据之后获取之前，对实体列表中的数据进行处理<br/>
	 * 比如外键相关的实体设值
	 * 
	 * @param entities
	 */
	protected <E extends IEntity> void postHandleEntity(List<E> entities)
	{

	}
	
	public <E extends IEntity> E getEntity(Long entityId, Class<E> entityClass)
	{
		// A null result is returned without calling the hook.
		E entity = getEntityRaw(entityId, entityClass);
		if (entity != null)
		{
			postHandleEntity(entity);
		}
		return entity;
	}
	
	/**
	 * 直接从数据库中获取，不进行后续附加的业务操作
	 * 特殊的应用场景，慎用！！！
	 * @param entityId
	 * @param entityClass
	 */
	public <E extends IEntity> E getEntityRaw(Long entityId, Class<E> entityClass)
	{
		E entity = getDbFacade().getEntity(entityId, entityClass);
		assertEntityClass(entity);
		return entity;
	}

	public T getEntityRaw(Long entityId)
	{
		return getEntityRaw(entityId, getEntityClass());
	}

	public T getEntity(Long entityId)
	{
		return getEntity(entityId, getEntityClass());
	}

	public <E extends IEntity> E getEntity(ICondition condition, Class<E> entityClass)
	{
		E entity = getEntityRaw(condition, entityClass);
		if (entity != null)
		{
			postHandleEntity(entity);
		}
		return entity;
	}
	
	public T getEntityRaw(ICondition condition)
	{
		return getEntityRaw(condition, getEntityClass());
	}

	public <E extends IEntity> E getEntityRaw(ICondition condition, Class<E> entityClass)
	{
		E entity = getDbFacade().getEntity(condition, entityClass);
		assertEntityClass(entity);
		return entity;
	}

	public T getEntity(ICondition condition)
	{
		return getEntity(condition, getEntityClass());
	}

	public <E extends IEntity> List<E> getItems(ICondition condition, Class<E> entityClass)
	{
		// The hook is called for any result, including an empty or null list.
		List<E> entities = getItemsRaw(condition, entityClass);
		postHandleEntity(entities);
		return entities;
	}
	
	/**
	 * 直接从数据库中获取，不进行后续附加的业务操作
	 * 特殊的应用场景，慎用！！！
	 * @param condition
	 * @param entityClass
	 */
	public <E extends IEntity> List<E> getItemsRaw(ICondition condition, Class<E> entityClass)
	{
		List<E> entities = getDbFacade().getItems(condition, entityClass);
		assertEntityClass(entities);
		return entities;
	}

	public List<T> getItemsRaw(ICondition condition)
	{
		return getItemsRaw(condition, getEntityClass());
	}
	
	public List<T> getItems(ICondition condition)
	{
		return getItems(condition, getEntityClass());
	}

	public <E extends IEntity> boolean removeEntity(Long entityId, Class<E> entityClass)
	{
		return getDbFacade().removeEntity(entityId, entityClass);
	}

	public boolean removeEntity(Long entityId)
	{
		return removeEntity(entityId, getEntityClass());
	}

	public <E extends IEntity> int removeEntity(ICondition condition, Class<E> entityClass)
	{
		return getDbFacade().removeEntity(condition, entityClass);
	}

	
	public int removeEntityTX(ICondition condition)
	{
		return removeEntity(condition);
	}

	public int removeEntity(ICondition condition)
	{
		return removeEntity(condition, getEntityClass());
	}

	public boolean removeEntityTX(Long entityId)
	{
		return removeEntity(entityId);
	}

	public <E extends IEntity> E 
		saveEntity(E entity)
	{
		// Checks the type before saving and returns whatever the facade's saveEntity returns, not
		// the argument itself.
		assertEntityClass(entity);
		entity = getDbFacade().saveEntity(entity);
		
		return entity;
	}

	public boolean existsData(ISql iSql)
	{
		// Example: a scalar of "3" gives true and "0" gives false. A value Integer.valueOf cannot
		// parse throws NumberFormatException.
		String count = getScalar(iSql);
		if (Integer.valueOf(count) > 0)
		{
			return true;
		}
		return false;
	}
	//endregion
	
	public <P extends LunaPage> P getPage(ICondition cd)
	{
		P page = getDbFacade().getPage(cd);
		// The page's items get the same postHandleEntity treatment as other non-Raw fetches.
		postHandleEntity(page.getItems());
		return page;
	}

	@Override
	public void fillPageSumData(ConditionAbstract condition, LunaPage page)
	{
		getDbFacade().fillPageSumData(condition, page);
	}
	
	public <E extends IEntity> List<E> getPagingItems(ICondition condition, Class<E> entityClass, int pageIndex, int countInPage)
	{
		// Unlike getItems, paged item lists are returned without passing through postHandleEntity.
		return getDbFacade().getPagingItems(condition, entityClass, pageIndex, countInPage);
	}

	public List<T> getPagingItems(ICondition condition, int pageIndex, int countInPage)
	{
		return getDbFacade().getPagingItems(condition, getEntityClass(), pageIndex, countInPage);
	}
	
	public List<Long> queryEntifyIds(ConditionAbstract cd)
	{
		// The primary-key column is added to the caller's condition, so the condition stays
		// changed afterwards. The value of that column in each returned row is read as a Long, in
		// row order.
		String idField = DbUtil.getPrimaryKey(getEntityClass());
		
		cd.addSqlSelectField(idField);
		List<Map<String, Object>> data = getDataMapPaging(cd);
		List<Long> target = new ArrayList<Long>();
		
		for(Map<String, Object> map : data)
		{
			target.add(DbUtil.getColumnValue(map, idField, Long.class));
		}
		
		return target;
	}
}
