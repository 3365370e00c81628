/*
 * Contract for a service over one entity type E. It covers save, fetch, delete, count and id
 * queries, and also inherits the IDbFacade operations. Each method ending in TX has a matching
 * plain form; in LogicAbstract the TX forms just delegate to the plain ones.
 */
package luna.core.logic;

import java.util.List;

import luna.core.db.IDbFacade;
import luna.data.IEntity;
import luna.data.condition.ConditionAbstract;
import luna.data.condition.ICondition;
import luna.data.condition.ISql;

/**
 * Domain Object Service
 * 
 */
public interface ILogic<E extends IEntity> extends IDbFacade
{
	public IDbFacade getDbFacade();

	/**
	 * Lets one service reach any other service by its interface class.
	 */
	public <T extends ILogic> T getService(Class<T> serviceClass);

	public E saveEntityTX(E entity);

	public boolean removeEntityTX(Long entityId, Class<E> entityClass);

	/**
	 * 
	 * @param condition
	 * @param entityClass
	 * @return 受影响的行数
	 */
	int removeEntityTX(ICondition condition, Class<E> entityClass);

	public int excuteSqlTX(ISql sql);

	public E getEntity(Long entityId);

	public E getEntity(ICondition condition);

	public boolean removeEntity(Long entityId);

	public boolean removeEntityTX(Long entityId);

	/**
	 * 处理条件删除
	 * 
	 * @param condition
	 * @return 刪除的行数
	 */
	public int removeEntity(ICondition condition);

	/**
	 * 事务的逻辑实现，处理条件删除
	 * 
	 * @param condition
	 * @return 刪除的行数
	 */
	public int removeEntityTX(ICondition condition);

	public List<E> getItems(ICondition condition);

	/**
	 * 根据给出的条件数据的真实数
	 * 
	 * @param condition
	 */
	int getDataCount(ICondition condition);

	/**
	 * In LogicAbstract, returns true when the query's scalar result parses to a number above zero.
	 */
	public boolean existsData(ISql iSql);
	
	/**
	 * Returns the primary-key values of E for rows matching the condition; the implementation adds
	 * the key column to the condition.
	 */
	public List<Long> queryEntifyIds(ConditionAbstract cd);
}
