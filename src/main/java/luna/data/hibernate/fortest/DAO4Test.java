/*
 * Thin Spring service that forwards entity lookup, save, removal and raw SQL calls to an injected
 * IDAO, so that tests can reach the data layer through one named bean.
 */
package luna.data.hibernate.fortest;

import javax.annotation.Resource;

import luna.data.IDAO;
import luna.data.IEntity;
import luna.data.condition.ICondition;
import luna.data.condition.ISql;

import org.springframework.stereotype.Service;

/**
 * <pre>
 * 适用于测试用的简单dao类。
 * 以TX结尾的方法由TXAspect织入事务管理。
 * 调用这些方法时将通过事务切面，自动管理事务。
 * </pre>
 */
@Service("dAO4Test")
public class DAO4Test {
	private IDAO _dao;

	public IDAO getDao() {
		return _dao;
	}

	/**
	 * The DAO comes from the bean named dAOHibernate. Every other method reads it through getDao,
	 * so calling one before injection throws a NullPointerException.
	 */
	@Resource(name = "dAOHibernate")
	public void setDao(IDAO dao) {
		_dao = dao;
	}

	public <T extends IEntity> T getEntity(Long entityId, Class<T> entityClass) {
		return getDao().getEntity(entityId, entityClass);
	}

	public <T extends IEntity> T saveEntity(T entity) {
		return getDao().saveEntity(entity);
	}

	/**
	 * Goes through saveEntity rather than the DAO directly, so both save paths share one call.
	 */
	public <T extends IEntity> T saveEntityTX(T entity) {
		return saveEntity(entity);
	}

	public <T extends IEntity> boolean removeEntityTX(Long entityId, Class<T> entityClass) {
		return getDao().removeEntity(entityId, entityClass);
	}

	/**
	 * Condition-based overload of the id removal that passes back the DAO's int result instead of
	 * a boolean.
	 */
	public <T extends IEntity> int removeEntityTX(ICondition condition, Class<T> entityClass) {
		return getDao().removeEntity(condition, entityClass);
	}

	public int excuteSqlTX(ISql sql) {
		return getDao().excuteSql(sql);
	}
}
