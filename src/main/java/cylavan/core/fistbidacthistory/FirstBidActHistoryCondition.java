/*
 * Hibernate query condition for history records; orderByAscConditionCheck passes its field name
 * straight to orderByDesc.
 */
package cylavan.core.fistbidacthistory;

import luna.data.condition.ConditionHibernateAbstract;

public class FirstBidActHistoryCondition
		extends
		ConditionHibernateAbstract<FirstBidActHistory> {

	/**
	 * 按给定字段进行降序排序
	 * @param numberstr
	 */
	public void orderByAscConditionCheck(String numberstr) {
		orderByDesc(numberstr);
	}
}
