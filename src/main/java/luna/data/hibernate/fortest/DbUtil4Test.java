/*
 * Static helpers that prepare a MySQL test database: configure Hibernate once for a set of entity
 * classes, drop every table, or truncate, recreate and count rows in entity tables. The database
 * name comes from HibernateMySQLConfig4Test and table DDL from HibernateTool. SQL that needs a
 * transaction runs through the dAO4Test bean taken from the Spring context, so that context must
 * be up before the reset, clear and count helpers are called.
 */
package luna.data.hibernate.fortest;

import java.util.ArrayList;
import java.util.List;

import luna.data.condition.ISql;
import luna.data.hibernate.HibernateTool;
import luna.data.hibernate.HibernateUtil;
import luna.util.ArrayUtil;
import luna.util.DbUtil;
import luna.util.SpringUtil;
import luna.util.WebEnv;

public class DbUtil4Test {
	private DbUtil4Test() {
	}

	// 链接测试用mysql
	public static void initMySQLCnn(Class... entityClasses) {
		// Setup runs only while no configuration exists, so a later call with other entity classes
		// neither maps nor creates their tables.
		if (HibernateUtil.getConfiguration() == null) {// 已配置过就不用再重复配置了。
			for (Class entityClass : entityClasses) {
				HibernateMySQLConfig4Test.SINGLETON.addMappingEntityClasses(entityClass);
			}
			// Classes are registered on the shared enum first so the mapping list passed here
			// includes them. Tables are created only after configuration succeeds.
			HibernateUtil.configure(WebEnv.SINGLETON.getHibernateConfig(), HibernateMySQLConfig4Test.SINGLETON.getMappingEntityClasses());

			for (Class entityClass : entityClasses) {
				HibernateTool.getSingleton().createTableTX(entityClass);
			}
		}
	}

	// 重置测试数据库，删除数据库中所有的表,请小心使用
	public static void resetTestingDataBase() {

		String database = HibernateMySQLConfig4Test.SINGLETON.getDatabase();
		List<String> tableNames = HibernateTool.getSingleton().getAllTablesName(database);
		// With no tables found, the drop call is skipped entirely.
		if (tableNames.size() > 0) {
			List<String> dropSQLs = new ArrayList<String>(tableNames.size());
			// %1$s takes the first argument, so a table named user yields drop table if exists
			// user.
			String dropTemplate = "drop table if exists %1$s";
			for (String tb : tableNames) {
				dropSQLs.add(String.format(dropTemplate, tb));
			}
			HibernateTool.getSingleton().dropTableTX(ArrayUtil.toArray(dropSQLs, new String[0]));
		}
	}

	// 重置指定的表们（如果表存在，则clear表，否则不存在，创建）
	@SuppressWarnings({ "unchecked" })
	public static void resetTables(Class... entityClasses) {

		String database = HibernateMySQLConfig4Test.SINGLETON.getDatabase();
		DAO4Test daoTest4Test = (DAO4Test) SpringUtil.SINGLETON.getApplicationContext().getBean("dAO4Test");

		for (Class entityClass : entityClasses) {
			// An existing table is truncated, not recreated, so its columns stay as they are even
			// if the entity changed.
			if (!HibernateTool.getSingleton().exsitsTable(entityClass, database)) {
				HibernateTool.getSingleton().createTableTX(entityClass);
			} else {
				final String clearSQL = getClearTableSQL(entityClass);
				// ISql only needs getSql, so an anonymous class returns the captured final string.
				daoTest4Test.excuteSqlTX(new ISql() {
					public String getSql() {
						return clearSQL;
					}
				});
			}
		}
	}

	private static String getClearTableSQL(Class entityClass) {
		return String.format("truncate table %1$s", DbUtil.getTableName(entityClass));
	}

	/**
	 * 清除表中所有数据
	 * 
	 * @param entityClasses
	 */
	@SuppressWarnings("unchecked")
	public static void clearTables(Class... entityClasses) {

		HibernateMySQLConfig4Test.SINGLETON.getDatabase();
		DAO4Test daoTest4Test = (DAO4Test) SpringUtil.SINGLETON.getApplicationContext().getBean("dAO4Test");

		// No existence check is made here, so every listed table must already exist for truncate
		// to succeed.
		for (Class entityClass : entityClasses) {
			final String clearSQL = getClearTableSQL(entityClass);
			daoTest4Test.excuteSqlTX(new ISql() {
				public String getSql() {
					return clearSQL;
				}
			});
		}
	}

	/**
	 * 直接重新create指定的entity中的表,请小心使用
	 * 
	 * @param entityClasses
	 */
	public static void resetCreateTables(Class... entityClasses) {
		// createTableTX is called for each class without checking whether the table exists.
		for (Class entityClass : entityClasses) {
			HibernateTool.getSingleton().createTableTX(entityClass);
		}
	}

	@SuppressWarnings("unchecked")
	public static int getTotalCount(Class clazz) {
		final String sql = new StringBuilder().append("select count(*) from ").append(DbUtil.getTableName(clazz)).toString();
		DAO4Test daoTest4Test = (DAO4Test) SpringUtil.SINGLETON.getApplicationContext().getBean("dAO4Test");
		String value = daoTest4Test.getDao().getScalar(new ISql() {
			public String getSql() {
				return sql;
			}
		});

		// getScalar returns the count as text, which is parsed and unboxed. A non-numeric value
		// throws NumberFormatException.
		return Integer.valueOf(value);
	}
}
