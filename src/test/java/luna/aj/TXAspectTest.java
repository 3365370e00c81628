/*
 * Checks the transaction handling of the TX methods of the DAO4Test bean. A successful save adds
 * one to the commit counter, and its row is counted from a new session. A failing SQL call adds
 * one to the rollback counter, leaves no transaction open, and leaves the row count unchanged.
 */
package luna.aj;

import luna.core.bizz.sys.option.LunaOption;
import luna.data.hibernate.HibernateUtil;
import luna.data.hibernate.fortest.DAO4Test;
import luna.data.hibernate.fortest.DbUtil4Test;
import luna.data.condition.ISql;
import luna.util.SpringUtil;

import org.junit.Assert;
import org.junit.Test;

import cylavan.core.test.TestCaseCylaVanBase;

public class TXAspectTest extends TestCaseCylaVanBase {

	private DAO4Test dao() {
		// The DAO is taken from the Spring context instead of being created directly, so calls go
		// through the bean that context builds.
		return (DAO4Test) SpringUtil.SINGLETON.getApplicationContext().getBean("dAO4Test");
	}

	@Test
	public void txMethodCommits() {
		int before = DbUtil4Test.getTotalCount(LunaOption.class);
		LunaOption option = new LunaOption();
		option.setName("tx_commit_test");
		option.setTitle("tx_commit_test");
		option.setValue("1");
		long commits = HibernateUtil.getCommitCounter();
		dao().saveEntityTX(option);
		Assert.assertEquals(commits + 1, (long) HibernateUtil.getCommitCounter());
		// Closes the session so the count below is read afresh.
		HibernateUtil.closeSession();
		Assert.assertEquals(before + 1, DbUtil4Test.getTotalCount(LunaOption.class));
	}

	@Test
	public void failingTxMethodRollsBack() {
		int before = DbUtil4Test.getTotalCount(LunaOption.class);
		long rollbacks = HibernateUtil.getRollbackCounter();
		try {
			dao().excuteSqlTX(new ISql() {
				public String getSql() {
					// Inserts two rows with the same name in one statement, and the test relies on
					// that name making the whole statement fail so that neither row stays.
					return "insert into LunaOption (version, createdDateLong, bitState, name, title, sort, value) values (0, 0, 0, 'tx_rollback_test', 't', 0, '1'), (0, 0, 0, 'tx_rollback_test', 't', 0, '1')";
				}
			});
			// Reached only if the insert did not throw.
			Assert.fail();
		} catch (RuntimeException e) {
			// the duplicate name fails the statement
		}
		Assert.assertEquals(rollbacks + 1, (long) HibernateUtil.getRollbackCounter());
		Assert.assertFalse(HibernateUtil.hasTransactionOpening());
		HibernateUtil.closeSession();
		Assert.assertEquals(before, DbUtil4Test.getTotalCount(LunaOption.class));
	}
}
