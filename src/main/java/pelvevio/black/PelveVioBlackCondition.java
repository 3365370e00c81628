/*
 * Adds equality filters on the userId and type columns to queries over restriction records; both
 * filters can be combined.
 */
package pelvevio.black;

import luna.data.condition.ConditionHibernateAbstract;

public class PelveVioBlackCondition extends ConditionHibernateAbstract<PelveVioBlack> {
	/**用户ID*/
	public void eqUserId(Long userId) {
		addWhereCondition(eq("userId", userId));
	}
	/**类型*/
	public void eqType(int type) {
		addWhereCondition(eq("type", type));
	}
}
