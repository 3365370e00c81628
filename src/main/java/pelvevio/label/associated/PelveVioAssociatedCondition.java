/*
 * Builds link-row queries by adding equality filters on the label or thread id property.
 * getAssociateds in the logic applies both filters.
 */
package pelvevio.label.associated;

import luna.data.condition.ConditionHibernateAbstract;

public class PelveVioAssociatedCondition extends
		ConditionHibernateAbstract<PelveVioAssociated>
{
	public void eqLabelId(Long id)
	{
		addWhereCondition(this.eq("pelveVioLabelId", id));
	}

	public void eqThreadId(Long tid)
	{
		addWhereCondition(this.eq("pelveVioThreadId", tid));
	}
}
