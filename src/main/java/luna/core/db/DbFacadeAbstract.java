/*
 * Forwards each IDAO operation unchanged to one inner DAO held in a field, so subclasses only
 * decide which DAO to inject. Every forwarding method reads the DAO through getInnerDAO rather
 * than the field, so an override of that getter redirects all calls. setInnerDAO must run before
 * any operation; until then the getter returns null and each call fails with a
 * NullPointerException.
 */
package luna.core.db;

import java.util.List;
import java.util.Map;

import luna.data.IDAO;
import luna.data.IEntity;
import luna.data.condition.ConditionAbstract;
import luna.data.condition.ICondition;
import luna.data.condition.ISql;
import luna.data.condition.page.LunaPage;

public abstract class DbFacadeAbstract implements IDbFacade{
	/**
	 * Set by the subclass's injected setter; null until then.
	 */
	private IDAO _innerDAO;


	public IDAO getInnerDAO() {
		return _innerDAO;
	}

	public void setInnerDAO(IDAO innerDAO) {
		_innerDAO = innerDAO;
	}

	@Override
	public int excuteSql(ISql sql) {
		return  getInnerDAO().excuteSql(sql);
	}
	@Override
	public List<Map<String, Object>> getDataMap(ISql sql) {
		return getInnerDAO().getDataMap(sql);
	}
	@Override
	public List<Map<String, Object>> getDataMapPaging(ISql sql) {
		return getInnerDAO().getDataMapPaging(sql);
	}
	@Override
	public <T extends IEntity> int getDataCount(ICondition cd, Class<T> entityClass) {
		return getInnerDAO().getDataCount(cd,entityClass);
	}
	@Override
	public String getScalar(ISql sql) {
		return getInnerDAO().getScalar(sql);
	}
	@Override
	public <T extends IEntity> T getEntity(Long id, Class<T> entityClass) {
		return getInnerDAO().getEntity(id, entityClass);
	}

	@Override
	public <T extends IEntity> T getEntity(ICondition cd, Class<T> entityClass) {
		return getInnerDAO().getEntity(cd, entityClass);
	}
	@Override
	public  <T extends IEntity> List<T> getItems(ICondition condition, Class<T> entityClass) {
		return getInnerDAO().getItems( condition, entityClass);
	}
	@Override
	public <T extends IEntity> boolean removeEntity(Long id, Class<T> entityClass) {
		return getInnerDAO().removeEntity(id, entityClass);
	}
	@Override
	public <T extends IEntity> int removeEntity(ICondition cd, Class<T> entityClass) {
		return getInnerDAO().removeEntity(cd, entityClass);
	}
	@Override
	public <T extends IEntity> T saveEntity(T entity) {
		return getInnerDAO().saveEntity(entity);
	}
	/** Runs inside a transaction woven in by TXAspect. */
	public <T extends IEntity> T  saveEntityTX(T entity) {
		// Goes through saveEntity rather than the DAO directly, so any subclass override of
		// saveEntity also applies inside this transactional entry point.
		return saveEntity(entity);
	}
	@Override
	public <P extends LunaPage> P getPage(ICondition cd) {		
		return getInnerDAO().getPage(cd);
	}
	@Override
	public void fillPageSumData(ConditionAbstract condition, LunaPage page) {
		getInnerDAO().fillPageSumData(condition, page);
	}
	@Override
	public <T extends IEntity> List<T> getPagingItems(ICondition cd, Class<T> entityClass, int pageNo, int pageSize) {
		// pageNo and pageSize are passed through as given; their numbering base and allowed range
		// are whatever the inner DAO accepts.
		return getInnerDAO().getPagingItems(cd, entityClass, pageNo, pageSize);
	}	
}
