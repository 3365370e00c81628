/*
 * A query condition for help entries; eqType filters on the helpType column.
 */
package pelvevio.help;

import luna.data.condition.ConditionHibernateAbstract;

public class PelveVioHelpCondition
	extends ConditionHibernateAbstract<PelveVioHelp> {
	public void eqType(int type) {
		addWhereCondition(eq("helpType", type));
	}
}
