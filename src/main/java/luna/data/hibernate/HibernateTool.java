/*
 * Builds and runs schema SQL for chosen entity classes, and checks whether tables exist, through
 * the thread's Hibernate session from HibernateUtil, which must already be configured.
 * getCreateSQL and dropTable both generate Hibernate's full create or drop script for every mapped
 * entity. They then use getSQL to pick out the statements for the requested classes by table name.
 * createTableTX runs each picked drop-then-create pair and dropTableTX runs the given drop
 * statements, but neither opens or commits a transaction itself. getSingleton looks the bean up
 * once by name and caches it for callers outside Spring injection.
 */
package luna.data.hibernate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import luna.util.ArrayUtil;
import luna.util.DbUtil;
import luna.util.SpringUtil;
import luna.util.StrUtil;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.cfg.Configuration;
import org.hibernate.dialect.Dialect;
import org.hibernate.engine.jdbc.spi.JdbcServices;
import org.springframework.stereotype.Service;

/**
 * 对 Hibernate 的维护操作类
 */
@Service("hibernateTool")
public class HibernateTool {

	/************** 单例实现 **************/
	private static HibernateTool _singleton = null;

	public HibernateTool() {

	}

	/**
	 * 获取单例，运行时需要加载 @Service("hibernateTool") 标签在类上
	 */
	public static HibernateTool getSingleton() {
		// The bean is fetched lazily on first call, so the Spring application context must be
		// available by then.
		if (_singleton == null)
			_singleton = (HibernateTool) SpringUtil.SINGLETON.getApplicationContext().getBean("hibernateTool");
		return _singleton;
	}

	/**
	 * 是否存在此 Table
	 */
	public boolean exsitsTable(Class entityClass, String database) {
		// Resolves the entity's table name through DbUtil and delegates to the name-based
		// overload.
		return this.exsitsTable(DbUtil.getTableName(entityClass), database);
	}

	/**
	 * 是否存在此 Table
	 */
	public boolean exsitsTable(String tableName, String database) {
		// The LIKE pattern is passed as a format argument because its percent signs would
		// otherwise be read as format specifiers; types containing TABLE match, views do not.
		String sql = String.format("select * from information_schema.TABLES where TABLE_TYPE like '%1$s' and TABLE_NAME=:tableName and TABLE_SCHEMA=:database",
				"%TABLE%");
		Session session = HibernateUtil.getSession();
		// Only existence matters, so at most one row is fetched.
		Query query = session.createSQLQuery(sql).setString("tableName", tableName).setString("database", database)
				.setMaxResults(1);
		if (query.list().size() > 0)
			return true;
		else
			return false;
	}

	/**
	 * 获得数据库里所有的 table 名称，不包括视图等
	 */
	@SuppressWarnings("unchecked")
	public List<String> getAllTablesName(String database) {
		String sql = String.format("select TABLE_NAME from information_schema.TABLES where TABLE_TYPE like '%1$s' and TABLE_SCHEMA=:database",
				"%TABLE%");
		Session session = HibernateUtil.getSession();
		Query query = session.createSQLQuery(sql).setString("database", database);
		return query.list();
	}

	/**
	 * 根据输入的 entities 类型，返回所有能创建的 table 的创建 sql
	 * 
	 * @param isWithDropSQL
	 *            : 是否在每个创建 sql 前加上对应的删除 sql
	 * @param entitieClasses
	 *            : 要创建的 class
	 */
	public String[] getCreateSQL(boolean isWithDropSQL, Class... entitieClasses) {
		// Both the configuration and the service registry come from HibernateUtil.configure, which
		// must have run first.
		Configuration configuration = HibernateUtil.getConfiguration();
		Dialect dialect = HibernateUtil.getServiceRegistry().getService(JdbcServices.class).getDialect();
		// 获得所有表的创建语句
		String createSQLs[] = configuration.generateSchemaCreationScript(dialect);
		Map<Class, String> createSQLsMap = this.getSQL(createSQLs, true, entitieClasses);
		// 获得所有表的删除语句
		String dropSQLs[] = configuration.generateDropSchemaScript(dialect);
		Map<Class, String> dropSQLsMap = this.getSQL(dropSQLs, false, entitieClasses);
		// 按输入的 class 顺序排列
		List<String> target = new ArrayList<String>();
		// Walking the input classes rather than the maps keeps the caller's order: for classes A
		// and B with drop requested, the result is drop A, create A, drop B, create B. A class
		// with no matching statement adds nothing.
		for (Class clazz : entitieClasses) {
			if (isWithDropSQL && dropSQLsMap.containsKey(clazz))
				target.add(dropSQLsMap.get(clazz));
			if (createSQLsMap.containsKey(clazz))
				target.add(createSQLsMap.get(clazz));
		}
		return ArrayUtil.toArray(target, new String[0]);
	}

	/**
	 * 
	 * 根据输入的全部 sql 从这些 sql 中返回那些可执行指定的 class 表创建的 sql，支持两种格式，
	 * create 或者 drop
	 * 
	 * @param allEntitySQLs
	 *            : 要处理的全部 sqls
	 * @param isSQLisCreateSQLs
	 *            : 是否是 create sql形式
	 * @param entitieClasses
	 *            : 要创建的 class
	 */
	private Map<Class, String> getSQL(String[] allEntitySQLs, boolean isSQLisCreateSQLs, Class... entitieClasses) {
		// 为了匹配结果，对每个Class设置一个key
		/*
		 * like :
		 * 
		 * create table BonusEvery (id bigint not null auto_increment, money
		 * decimal(18,2), quantity integer, title varchar(255), primary key
		 * (id)) type=MyISAM;
		 * 
		 * or
		 * 
		 * drop table if exists BonusEvery;
		 */
		String sqlKeyTemplate = "create table %1$s (";
		// Create statements are matched by substring because they continue with column
		// definitions, while drop statements must equal the key exactly.
		if (!isSQLisCreateSQLs) {
			sqlKeyTemplate = "drop table if exists %1$s";
		}
		Map<Class, String> sqlKeys = new HashMap<Class, String>();
		for (Class clazz : entitieClasses) {
			sqlKeys.put(clazz, String.format(sqlKeyTemplate, DbUtil.getTableName(clazz)));
		}
		Map<Class, String> target = new HashMap<Class, String>();
		for (int i = 0; i < allEntitySQLs.length; i++) {
			// Scanning stops once every requested class has a statement; with duplicate classes in
			// the input the map never reaches that size, so the whole script is scanned.
			if (target.size() >= entitieClasses.length)
				return target;
			String sql = allEntitySQLs[i];
			for (Class clazz : entitieClasses) {
				if ((!isSQLisCreateSQLs && sql.equals(sqlKeys.get(clazz)))
						|| (isSQLisCreateSQLs && (sql.indexOf(sqlKeys.get(clazz)) >= 0))) {
					// A later matching statement replaces an earlier one for the same class.
					target.put(clazz, sql);
				}
			}
		}
		return target;
	}

	/**
	 * 删除多个 Entity 对应的 table
	 * 
	 * @param entitieClasses
	 */
	public void dropTable(Class... entitieClasses) {
		Configuration configuration = HibernateUtil.getConfiguration();
		Dialect dialect = HibernateUtil.getServiceRegistry().getService(JdbcServices.class).getDialect();
		String dropSQLs[] = configuration.generateDropSchemaScript(dialect);
		Map<Class, String> dropSQLsMap = this.getSQL(dropSQLs, false, entitieClasses);
		// The values are the matched drop statements, ordered by HashMap iteration rather than by
		// the input classes; classes without a match are skipped.
		List<String> tableNames = new ArrayList<String>(dropSQLsMap.values());
		dropTableTX(ArrayUtil.toArray(tableNames, new String[0]));
	}

	/**
	 * 执行多个 drop table 的 sql，在 TXAspect 提供的事务中执行
	 * 
	 * @param dropSQLs
	 */
	public void dropTableTX(String[] dropSQLs) {
		Session session = HibernateUtil.getSession();
		for (String sql : dropSQLs) {
			Query query = session.createSQLQuery(sql);
			query.executeUpdate();
		}
	}

	/**
	 * 创建 sessionfactory 里配置的多个 Entity 对应的 table，在 TXAspect 提供的事务中执行
	 * 
	 * @param entitieClasses
	 */
	public void createTableTX(Class... entitieClasses) {
		String[] createDropSQLs = this.getCreateSQL(true, entitieClasses);
		Session session = HibernateUtil.getSession();
		for (String sql : createDropSQLs) {
			// An empty statement stops the loop with an error listing the requested classes;
			// statements before it have already run.
			if (!StrUtil.hasText(sql)) {
				String msg = "Drop SQL is null, entitieClasses=";
				for (Class clazz : entitieClasses) {
					msg += clazz.toString() + ",";
				}
				msg += " -------> Please check the @Table(name=?)";
				throw new IllegalArgumentException(msg);
			}
			Query query = session.createSQLQuery(sql);
			query.executeUpdate();
		}
	}
}
