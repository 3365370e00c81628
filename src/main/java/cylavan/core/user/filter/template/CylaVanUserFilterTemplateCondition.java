/*
 * Query condition for filter templates that adds an ascending sort on the title column.
 */
package cylavan.core.user.filter.template;

import luna.data.condition.ConditionHibernateAbstract;

public class CylaVanUserFilterTemplateCondition extends 
	ConditionHibernateAbstract<CylaVanUserFilterTemplate> {

	public void orderByAscTitle() {
		this.orderByAsc("title");
	}
}
