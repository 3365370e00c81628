/*
 * Runs native SQL and HQL through the current Hibernate session for updates, map rows, counts,
 * scalars, entity lookups, paged lists, deletes and saves. Statements are built by formatting a
 * table name and alias from DbUtil with where and order-by text taken from a condition object.
 * When that object is a ConditionHibernateAbstract, it then binds its own parameters into the
 * query. getPage adds default filters to the condition, counts rows, loads one page of entities
 * and attaches column sums in a LunaPage. Methods with a try block log failures and rethrow them
 * as LunaDbException.
 */
package luna.data.hibernate;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import luna.data.IDAO;
import luna.data.IEntity;
import luna.data.condition.ConditionAbstract;
import luna.data.condition.ConditionHibernateAbstract;
import luna.data.condition.ICondition;
import luna.data.condition.ISql;
import luna.data.condition.page.LunaPage;
import luna.data.condition.page.LunaPageSum;
import luna.data.exception.LunaDbException;
import luna.util.DbUtil;
import luna.util.MiscUtil;
import luna.util.StrUtil;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.StaleObjectStateException;
import org.hibernate.transform.Transformers;
import org.springframework.stereotype.Repository;

/**
 * 数据访问对象，数据持久层核心类 此类是单例模式
 * 
 */
@Repository("dAOHibernate")
public class DAOHibernate implements IDAO {

	/**
	 * Logs under a fixed category name; at debug level each statement is also printed before it
	 * runs.
	 */
	private static final Log logger = LogFactory.getLog("daohibernate");

	@Override
	public int excuteSql(ISql sql) {
		String sqlStr = sql.getSql();
		ICondition condition = null;
		// Only an ISql that is also an ICondition gets its parameters bound; a plain ISql runs as
		// written.
		if (sql instanceof ICondition) {
			condition = (ICondition) sql;
		}
		return excuteSql(sqlStr, condition);
	}

	/**
	 * Runs a native update and returns the affected row count. Blank text returns 0 without
	 * opening the session, and a null condition skips parameter binding, as removeEntity does with
	 * a fully formatted statement.
	 */
	private int excuteSql(String sqlStr, ICondition condition) {
		try {
			if (logger.isDebugEnabled()) {
				logger.debug(new StringBuilder("excuteSql() sqlStr = ")
						.append(sqlStr).toString());
			}

			if (!StrUtil.hasText(sqlStr)) {
				return 0;
			}

			Session session = HibernateUtil.getSession();
			Query query = session.createSQLQuery(sqlStr);
			if (condition != null) {
				postHandleStringParamHolder(query, condition);
			}
			return query.executeUpdate();
		} catch (Exception e) {
			String msg = new StringBuilder(
					"DAOHibernate.excuteSql() Error: e.message=")
					.append(e.getMessage()).append(", sqlStr=").append(sqlStr)
					.toString();
			logError(e, msg);
			throw new LunaDbException(msg, e);
		}
	}

	@Override
	public List<Map<String, Object>> getDataMap(ISql sql) {
		if(sql instanceof ConditionHibernateAbstract) {
			ConditionHibernateAbstract cd = (ConditionHibernateAbstract) sql;
			// Turning paging off and setting index -1 makes getDataMapPaging skip the default
			// filters, and setPaging skips row limits for an index not above 0. The passed
			// condition keeps this changed state afterwards.
			cd.setHasPaging(false);
			cd.setIndex(-1); 
		}
		
		return getDataMapPaging(sql);
	}

	@Override
	public List<Map<String, Object>> getDataMapPaging(ISql sql) {
		try {
			if (sql instanceof ConditionHibernateAbstract) {
				ConditionHibernateAbstract cd = (ConditionHibernateAbstract) sql;
				if (cd.isHasPaging()) {
					// Default filters and ordering are added before getSql is read, so the SQL
					// text below includes them.
					sql = setQueryCondition4Paging(cd); 
				}
			}

			String sqlStr = sql.getSql();
			if (logger.isDebugEnabled()) {
				logger.debug(new StringBuilder("getDataMap() sqlStr = ")
						.append(sqlStr).toString());
			}

			if (StrUtil.hasText(sqlStr)) {
				Session session = HibernateUtil.getSession();
				Query query = session.createSQLQuery(sqlStr);
				if (sql instanceof ConditionHibernateAbstract) {
					ConditionHibernateAbstract cd = (ConditionHibernateAbstract) sql;
					// Rows are limited only for a positive index and page size; see setPaging.
					setPaging(query, cd.getIndex(), cd.getCountInPage());
				}
				postHandleStringParamHolder(query, sql);

				// Each row comes back as a map from column alias to value.
				query.setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP);
				return query.list();
			}
		} catch (Exception e) {
			String msg = new StringBuilder(
					"DAOHibernate.getDataMap() e.message=").append(
					e.getMessage()).append(", ISql=").append(sql).toString();
			logError(e, msg);
			throw new LunaDbException(msg, e);
		}
		// Blank SQL gives an empty list rather than null.
		return new ArrayList<>();
	}

	@Override
	public <T extends IEntity> int getDataCount(ICondition condition, Class<T> entityClass) {
		// The where text is placed directly after the table alias in a native count query.
		String sql = String.format("select COUNT(*) as dataCount from %1$s %2$s %3$s",
				DbUtil.getTableName(entityClass), DbUtil.getTableAlias(entityClass),
				condition.getWhere());
		try {
			Session session = HibernateUtil.getSession();
			Query query = session.createSQLQuery(sql);
			query.setMaxResults(1);
			postHandleStringParamHolder(query, condition);
			Object val = query.uniqueResult();
			// A missing result gives -1; otherwise the value's text is parsed, so a count of 42
			// returns 42.
			if (val == null) {
				return -1;
			}
			return Integer.valueOf(val.toString());
		} catch (Exception e) {
			String msg = new StringBuilder(
					"DAOHibernate.getDataCount() e.message=").append(
					e.getMessage()).append(", sql=").append(sql).toString();
			logError(e, msg);
			throw new LunaDbException(msg, e);
		}
	}

	@Override
	public String getScalar(ISql sql) {
		try {
			String sqlStr = sql.getSql();
			if (logger.isDebugEnabled()) {
				logger.debug(new StringBuilder("getScalar() sqlStr = ")
						.append(sqlStr).toString());
			}
			if (!StrUtil.hasText(sqlStr)) {
				return "";
			}
			Session session = HibernateUtil.getSession();
			// Only the first row is fetched; blank SQL and a null value both yield an empty
			// string.
			Query query = session.createSQLQuery(sqlStr).setMaxResults(1);
			postHandleStringParamHolder(query, sql);
			Object value = query.uniqueResult();
			if (value == null) {
				return "";
			}
			return value.toString();
		} catch (Exception e) {
			String msg = new StringBuilder("DAOHibernate.getScalar() e.message=")
					.append(e.getMessage()).append(", ISql=").append(sql)
					.toString();
			logError(e, msg);
			throw new LunaDbException(msg, e);
		}
	}

	@Override
	public <T extends IEntity> T getEntity(Long entityId, Class<T> entityClass) {
		try {
			if (entityId == null) {
				return null;
			}
			Session session = HibernateUtil.getSession();
			// Hibernate's get returns null when no row has this id.
			return (T) session.get(entityClass, entityId);
		} catch (Exception e) {
			String msg = new StringBuilder("DAOHibernate.getEntity() e.message=")
					.append(e.getMessage()).append(", entityId=").append(entityId)
					.append(" entityClass=").append(entityClass).toString();
			logError(e, msg);
			throw new LunaDbException(msg, e);
		}
	}

	private void logError(Exception e, String msg) {
		// Optimistic-locking conflicts are logged with a prefix meaning concurrency error, and the
		// stack trace is attached only at debug level; other errors always log it.
		if (e instanceof StaleObjectStateException) {
			if (logger.isDebugEnabled()) {
				logger.error(new StringBuilder("并发错误：").append(e.getMessage())
						.append(", msg=").append(msg).toString(), e);
			} else {
				logger.error(new StringBuilder("并发错误：").append(e.getMessage())
						.append(", msg=").append(msg).toString());
			}
		} else {
			logger.error(msg, e);
		}
	}

	@Override
	public <T extends IEntity> T getEntity(ICondition condition, Class<T> entityClass) {
		try {
			String hql = String.format("from %1$s %2$s %3$s %4$s", DbUtil
					.getTableName(entityClass), DbUtil
					.getTableAlias(entityClass), condition.getWhere(), condition
					.getOrderBy());
			if (logger.isDebugEnabled()) {
				logger.debug(new StringBuilder("getEntity() hql = ").append(hql)
						.toString());
			}
			Session session = HibernateUtil.getSession();
			// With at most one row requested, uniqueResult returns the first match in the given
			// order, or null when none match.
			Query query = session.createQuery(hql).setMaxResults(1);
			postHandleStringParamHolder(query, condition);
			return (T) query.uniqueResult();
		} catch (Exception e) {
			String msg = new StringBuilder("DAOHibernate.getEntity() e.message=")
					.append(e.getMessage()).append(", entityClass=").append(
							entityClass).append(" condtion=").append(condition)
					.toString();
			logError(e, msg);
			throw new LunaDbException(msg, e);
		}
	}

	@Override
	public <T extends IEntity> List<T> getItems(ICondition condition, Class<T> entityClass) {
		// A page index and size of 0 make setPaging add no limits, so all matching rows are
		// returned.
		return getPagingItems(condition, entityClass, 0, 0);
	}

	@Override
	public <T extends IEntity> List<T> getPagingItems(ICondition condition, Class<T> entityClass,
			int pageIndex, int countInPage) {
		try {
			String hql = String.format("from %1$s %2$s %3$s %4$s", DbUtil
					.getTableName(entityClass), DbUtil
					.getTableAlias(entityClass), condition.getWhere(), condition
					.getOrderBy());
			if (logger.isDebugEnabled()) {
				logger.debug(new StringBuilder("getEntity() hql = ").append(hql)
						.toString());
			}
			Session session = HibernateUtil.getSession();
			org.hibernate.Query query = session.createQuery(hql);
			setPaging(query, pageIndex, countInPage);

			postHandleStringParamHolder(query, condition);
			return query.list();
		} catch (Exception e) {
			String msg = new StringBuilder("DAOHibernate.getItems() e.message=")
					.append(e.getMessage()).append(", entityClass=").append(
							entityClass).append(" condtion=").append(condition)
					.toString();
			logError(e, msg);
			throw new LunaDbException(msg, e);
		}
	}

	private void setPaging(org.hibernate.Query query, int pageIndex, int countInPage) {
		// Pages are counted from 1. Page 3 with 20 rows per page starts at offset 40 and reads at
		// most 20 rows. Non-positive values leave the query unlimited.
		if(pageIndex > 0 && countInPage > 0) {
			pageIndex--;
			int beginIndex = countInPage * pageIndex;
			query.setFirstResult(beginIndex).setMaxResults(countInPage);
		}
	}

	@Override
	public <T extends IEntity> boolean removeEntity(Long entityId, Class<T> entityClass) {
		try {
			// Deletes by primary key with native SQL, with the id formatted straight into the
			// statement. The result is true when at least one row was removed.
			String deleteSql = String.format("delete from %1$s where %1$s.%2$s=%3$s",
					DbUtil.getTableName(entityClass), DbUtil.getPrimaryKey(entityClass),
					entityId);
			int count = excuteSql(deleteSql, null);
			if (count > 0) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			String msg = new StringBuilder(
					"DAOHibernate.removeEntity() e.message=").append(
					e.getMessage()).append(", entityClass=").append(entityClass)
					.append(" entityId=").append(entityId).toString();
			logError(e, msg);
			throw new LunaDbException(msg, e);
		}
	}

	@Override
	public <T extends IEntity> int removeEntity(ICondition condition, Class<T> entityClass) {
		try {
			// Unlike the delete by id, this is a bulk HQL delete; the returned count is the number
			// of rows removed.
			String deleteSql = String.format("delete from %1$s %2$s %3$s",
					DbUtil.getTableName(entityClass), DbUtil.getTableAlias(entityClass),
					condition.getWhere());
			if (logger.isDebugEnabled()) {
				logger.debug(new StringBuilder("removeEntity() deleteSql = ")
						.append(deleteSql).toString());
			}

			Session session = HibernateUtil.getSession();
			Query query = session.createQuery(deleteSql);
			postHandleStringParamHolder(query, condition);
			return query.executeUpdate();
		} catch (Exception e) {
			String msg = new StringBuilder(
					"DAOHibernate.removeEntity() e.message=").append(
					e.getMessage()).append(", entityClass=").append(entityClass)
					.append(" condtion=").append(condition).toString();
			logError(e, msg);
			throw new LunaDbException(msg, e);
		}
	}

	@Override
	public <T extends IEntity> T saveEntity(T entity) {
		try {
			Session session = HibernateUtil.getSession();
			// saveOrUpdate inserts or updates depending on the entity's identifier state, and the
			// same instance is returned.
			session.saveOrUpdate(entity);
			return entity;
		} catch (Exception e) {
			String msg = new StringBuilder("DAOHibernate.saveEntity() e.message=")
					.append(e.getMessage()).append(", entity=").append(entity)
					.toString();
			logError(e, msg);
			throw new LunaDbException(msg, e);
		}
	}

	/**
	 * 交由动态条件处理query的参数
	 * 
	 * @param query
	 *            query
	 * @param condition
	 *            动态条件
	 */
	private void postHandleStringParamHolder(Query query, ICondition condition) {
		// Only a ConditionHibernateAbstract binds parameters; any other condition leaves the query
		// as built.
		if(condition instanceof ConditionHibernateAbstract) {
			ConditionHibernateAbstract cd = (ConditionHibernateAbstract) condition;
			cd.postHandleStringParamHolder(query);
		}
	}

	/**
	 * 交由动态条件处理query的参数
	 * 
	 * @param query
	 *            query
	 * @param iSql ISql
	 */
	private void postHandleStringParamHolder(Query query, ISql iSql) {
		// This overload serves callers that hold an ISql, such as getScalar and getDataMapPaging,
		// and delegates in the same way.
		if(iSql instanceof ConditionHibernateAbstract) {
			ConditionHibernateAbstract cd = (ConditionHibernateAbstract) iSql;
			cd.postHandleStringParamHolder(query);
		}
	}

	@Override
	public <P extends LunaPage> P getPage(ICondition cd) {
		// 单页记录个数必须大于0
		int countInPage = cd.getCountInPage();
		// A page size of 0 or less is rejected before any query runs.
		if(countInPage <= 0) {
			throw new LunaDbException("单页记录个数必须大于0，countInPage=" + countInPage + ", condition=" + cd.getClass());
		}
		
		// The condition must be a ConditionHibernateAbstract; any other ICondition type fails this
		// cast.
		ConditionHibernateAbstract condition = (ConditionHibernateAbstract) cd;
		if(condition.isHasPaging()) {
			// Filters are added once here so that the count, the item query and the sums all use
			// the same where text.
			condition = setQueryCondition4Paging(condition);
		}
		
		int totalCount = getDataCount(condition, condition.getEntityClass());
		// The page count is derived from the total row count and the page size.
		int pageCount = MiscUtil.getPageCount(countInPage, totalCount);
		int index = cd.getIndex();
		LunaPage page = new LunaPage(index, pageCount, totalCount, countInPage, 
				getPagingItems(condition, index, countInPage, pageCount));
		
		// Sums are computed over all matching rows, not only the rows on this page.
		fillPageSumData(condition, page);
		
		return (P) page;
	}

	@Override
	public void fillPageSumData(ConditionAbstract condition, LunaPage page) {
		// No sum fields means no extra query, and the page keeps an empty sums map.
		Map<String, LunaPageSum> sumFiledData = condition.getSqlSumFields();
		if(sumFiledData.isEmpty()) {
			return;
		}
		String sql = "select ";
		for(String key : sumFiledData.keySet()) {
			// One native SELECT is built with a SUM per key, aliased to the key. For example, keys
			// amount and fee give select SUM(amount) AS amount,SUM(fee) AS fee, and the trailing
			// comma is cut off below.
			sql += String.format("SUM(%1$s) AS %1$s,", key);
		}
		
		sql = sql.substring(0, sql.length() - 1);
		sql = String.format("%1$s from %2$s %3$s %4$s", sql, 
				DbUtil.getTableName(condition.getEntityClass()),
				DbUtil.getTableAlias(condition.getEntityClass()),
				condition.getWhere());
		try {
			Session session = HibernateUtil.getSession();
			Query query = session.createSQLQuery(sql);
			// The cast picks the ISql overload for parameter binding.
			postHandleStringParamHolder(query, (ISql) condition);
			query.setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP);
			List<Map<String, Object>> data = query.list();
			if(data.isEmpty()) {
				return;
			}
			for(Entry<String, LunaPageSum> en : sumFiledData.entrySet()) {
				// Only the first result row is read. Each sum object takes its value by alias and
				// is stored in the page under its own column index.
				BigDecimal val = DbUtil.getColumnValue(data.get(0), en.getKey(), BigDecimal.class);
				en.getValue().setAmount(val);
				page.getSums().put(en.getValue().getColumnIndex(), en.getValue());
			}
			// Calculated totals must run after the field sums are in the page, because they are
			// built from those entries.
			page.setCalcuateSumFieldsData(condition.getCalculateSumFields());
			page.calaulteSumFields();
		} catch (Exception e) {
			String msg = new StringBuilder(
					"DAOHibernate.getDataMap() e.message=").append(
					e.getMessage()).append(", ISql=").append(sql).toString();
			logError(e, msg);
			throw new LunaDbException(msg, e);
		}
	}

	private <T extends IEntity> List<T> getPagingItems(ConditionHibernateAbstract condition, int pageIndex,
			int countInPage, int pageCount) {
		// An index outside 1..pageCount yields an empty list without querying; for example, index
		// 5 with 4 pages.
		if(pageIndex <= 0 || pageIndex > pageCount) {
			return new ArrayList<T>();
		}
		
		return getPagingItems(condition, condition.getEntityClass(), pageIndex, countInPage);
	}

	private ConditionHibernateAbstract setQueryCondition4Paging(ICondition cd) {
		// Casting means any other ICondition type fails here. The standard filters are added in a
		// fixed order, and the same condition object is changed and returned.
		ConditionHibernateAbstract condition = ((ConditionHibernateAbstract) cd);
		condition.queryAllDataWhenNoCondtion();
		condition.inUrlParamTypes();
		condition.likeUrlParamKey();
		condition.gtEqUrlParamBeginDate();
		condition.ltEqUrlParamEndDate();
		condition.doCustomFilter();
		// Ascending creation date is used only when no order-by has been set.
		if(!StrUtil.hasText(condition.getOrderBy())) {
			condition.orderByAscCreatedDate();
		}
		
		return condition;
	}

}
