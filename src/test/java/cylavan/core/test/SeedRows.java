/*
 * Resets the given tables and then runs those seed.sql statements that start with "insert into
 * <simple class name> (". Comment lines starting with "--" are dropped first, and the text is
 * split at ";\n". For FirstBidActHistory only its own inserts run.
 */
package cylavan.core.test;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import luna.core.LunaApp;
import luna.data.hibernate.HibernateUtil;
import luna.data.hibernate.fortest.DAO4Test;
import luna.data.hibernate.fortest.DbUtil4Test;

/** Empties the given tables and fills them with their rows of db/seed.sql (fixed filters, the system user's amount order...). */
public final class SeedRows {

	public static void insert(Class<?>... entityClasses) throws Exception {
		DbUtil4Test.resetTables(entityClasses);
		String seed = new String(Files.readAllBytes(Paths.get(SeedRows.class.getResource("/db/seed.sql").toURI())),
				StandardCharsets.UTF_8).replaceAll("(?m)^--.*\n", "");
		DAO4Test dao = (DAO4Test) LunaApp.SINGLETON.getSpringContext().getBean("dAO4Test");
		for (final String sql : seed.split(";\n")) {
			for (Class<?> entityClass : entityClasses) {
				// The prefix ends with " (", so a table whose name only begins with another
				// class's name does not match.
				if (sql.trim().startsWith("insert into " + entityClass.getSimpleName() + " (")) {
					dao.excuteSqlTX(() -> sql);
				}
			}
		}
		// Clears the session so that later reads load the seeded rows from the database.
		HibernateUtil.clearSession();
	}
}
