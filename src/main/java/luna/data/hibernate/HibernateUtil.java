/*
 * Holds the process-wide Hibernate setup together with a per-thread session and transaction.
 * configure builds the service registry, configuration and session factory once, and later calls
 * are ignored. getSession opens a session per thread on demand and keeps it in a ThreadLocal.
 * beginTransaction, commitTransaction and rollbackTransaction track one transaction per thread
 * beside it and count begins, commits and rollbacks per thread. Commit and rollback both end by
 * closing the thread's session, so the next getSession opens a fresh one; closing or clearing is
 * refused while a transaction is open.
 */
package luna.data.hibernate;

import java.util.List;
import java.util.Map;
import java.util.Set;

import luna.data.exception.LunaDbException;
import luna.util.ArrayUtil;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.cfg.Configuration;
import org.hibernate.service.ServiceRegistry;
import org.hibernate.service.ServiceRegistryBuilder;

/**
 * 对 Hibernate 的维护操作类。
 * 
 */
public class HibernateUtil {

	/**
	 * public 方法、变量尽量少的设计
	 */
	private HibernateUtil() {
	}

	private static final Log logger = LogFactory.getLog(HibernateUtil.class);

	/**
	 * Set by configure and read by HibernateTool when generating schema scripts.
	 */
	private static ServiceRegistry serviceRegistry;
	private static Configuration configuration;
	private static SessionFactory sessionFactory;
	private static final ThreadLocal<Session> threadSession = new ThreadLocal<Session>();
	private static final ThreadLocal<Transaction> threadTransaction = new ThreadLocal<Transaction>();
	/**
	 * Keeps the mapped classes passed to configure, as a set.
	 */
	private static Set<Class<?>> allEntityClasses;

	/**
	 * These per-thread counts read as zero when unset and start again at 1 after reaching
	 * Long.MAX_VALUE.
	 */
	private static final ThreadLocal<Long> txCounter = new ThreadLocal<Long>();
	private static final ThreadLocal<Long> commitCounter = new ThreadLocal<Long>();
	private static final ThreadLocal<Long> rollbakcCounter = new ThreadLocal<Long>();

	public static void configure(Map<String, String> hibernateConfigData, List<Class<?>> mappingClasses) {
		// Once a factory exists, new settings and classes are ignored.
		if (sessionFactory != null)
			return;
		allEntityClasses = ArrayUtil.toSet(mappingClasses);
		serviceRegistry = new ServiceRegistryBuilder().applySettings(hibernateConfigData).buildServiceRegistry();
		configuration = new Configuration();
		// 将每个 mapping class（user define entity class）加入 hibernate
		for (Class<?> clazz : mappingClasses) {
			configuration.addAnnotatedClass(clazz);
		}
		sessionFactory = configuration.buildSessionFactory(serviceRegistry);
	}

	public static Set<Class<?>> getAllEntityClasses() {
		return allEntityClasses;
	}

	public static ServiceRegistry getServiceRegistry() {
		return serviceRegistry;
	}

	public static SessionFactory getSessionFactory() {
		return sessionFactory;
	}

	public static Configuration getConfiguration() {
		return configuration;
	}

	public static Session getSession() {
		Session s = threadSession.get();
		if (s == null) {
			// A new session is opened only when the thread has none stored; otherwise the stored
			// one is returned as is.
			s = getSessionFactory().openSession();
		}
		threadSession.set(s);
		return s;
	}

	/**
	 * 请不要打开事务操作中调用
	 * 
	 * @throws LunaDbException
	 */
	public static void closeSession() {
		if (HibernateUtil.hasTransactionOpening())
			throw new LunaDbException("目前存在未提交的事务，不能清空缓存和关闭会话");
		Session s = threadSession.get();
		// The slot is cleared before closing, so the next getSession opens a new session even if
		// close throws.
		threadSession.set(null);
		if (s != null && s.isOpen())
			s.close();
	}

	/**
	 * 请不要打开事务操作中调用
	 * 
	 * @throws LunaDbException
	 */
	public static void clearSession() {
		if (HibernateUtil.hasTransactionOpening())
			throw new LunaDbException("目前存在未提交的事务，不能清空缓存和关闭会话");
		Session s = threadSession.get();
		if (s != null)
			s.clear();
	}

	/**
	 * 请不要打开事务操作中调用
	 * 
	 * @throws LunaDbException
	 */
	public static void clearAndCloseSession() {
		clearSession();
		closeSession();
	}

	/**
	 * 非事务性业务方法，开启事务，会检查 是否存明有事务开启
	 * 
	 * @throws LunaDbException
	 */
	public static void beginTransaction() {
		Transaction tx = threadTransaction.get();
		// A second begin on the same thread rolls back the transaction already running, clears it
		// and throws, so neither unit of work proceeds.
		if (!hasTransactionOpening()) {
			tx = getSession().beginTransaction();
			threadTransaction.set(tx);
			addTxCounter();
		} else {
			try {
				HibernateUtil.rollbackTransaction();
			} catch (Exception e) {
				logger.error("beginTransaction() roll back error.", e);
			} finally {
				threadTransaction.set(null);
			}
			throw new LunaDbException("不能同时打开两个事务");
		}
	}

	/**
	 * 是否存在开启的事务
	 */
	public static boolean hasTransactionOpening() {
		Transaction tx = threadTransaction.get();
		if (tx != null)
			return true;
		return false;
	}

	public static Long getTxCounter() {
		Long count = txCounter.get();
		if (count == null)
			count = 0L;
		return count;
	}

	private static void addTxCounter() {
		Long count = getTxCounter();
		// At Long.MAX_VALUE the count restarts, so the next stored value is 1.
		if (count == Long.MAX_VALUE)
			count = 0L;
		txCounter.set(++count);
	}

	public static Long getCommitCounter() {
		Long count = commitCounter.get();
		if (count == null)
			count = 0L;
		return count;
	}

	private static void addCommitCounter() {
		Long count = getCommitCounter();
		if (count == Long.MAX_VALUE)
			count = 0L;
		commitCounter.set(++count);
	}

	public static Long getRollbackCounter() {
		Long count = rollbakcCounter.get();
		if (count == null)
			count = 0L;
		return count;
	}

	private static void addRollbackCounter() {
		Long count = getRollbackCounter();
		if (count == Long.MAX_VALUE)
			count = 0L;
		rollbakcCounter.set(++count);
	}

	/**
	 * 提交事务，在关闭连接前提交事务操作，必须调用此方法
	 */
	public static void commitTransaction() {
		Transaction tx = threadTransaction.get();
		try {
			// Commit is skipped when there is no transaction or it was already committed or rolled
			// back, yet the commit counter still rises.
			if (tx != null && !tx.wasCommitted() && !tx.wasRolledBack()) {
				tx.commit();
			}
			// Clearing before the finally block lets closeSession pass its open-transaction check.
			threadTransaction.set(null);
			addCommitCounter();
		} catch (HibernateException ex) {
			// On failure the transaction is rolled back, which also closes the session, and the
			// original exception is rethrown.
			rollbackTransaction();
			throw ex;
		} finally {
			try {
				// Errors from closing are swallowed so they cannot mask the commit result.
				closeSession();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 回滚事务
	 */
	public static void rollbackTransaction() {
		try {
			Transaction tx = threadTransaction.get();
			if (tx != null && !tx.wasCommitted() && !tx.wasRolledBack()) {
				tx.rollback();
			}
			// Counted whenever the rollback step does not throw, including when no transaction was
			// open.
			addRollbackCounter();
		} finally {
			// Cleared even when the rollback throws, so closeSession below can close the session.
			threadTransaction.set(null);
			try {
				closeSession();
			} catch (Exception e) {
			}
		}
	}
}
