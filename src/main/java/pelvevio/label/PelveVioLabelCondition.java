/*
 * Label query condition with one added filter, used to fetch a set of labels by their ids.
 */
package pelvevio.label;

import java.util.List;

import luna.data.condition.ConditionHibernateAbstract;

public class PelveVioLabelCondition extends ConditionHibernateAbstract<PelveVioLabel>{


	/**
	 * Restricts pelveVioLabelId to the given ids; the only caller shown, getThreadLabel, passes
	 * the list only when it is non-empty.
	 */
	public void inId(List<Long> labelId){
		addWhereCondition(in("pelveVioLabelId", labelId));
	}


}
