package cylavan.core.user.filter;

import java.util.List;

import luna.data.condition.ConditionHibernateAbstract;

public class CylaVanUserFilterCondition extends
		ConditionHibernateAbstract<CylaVanUserFilter> {

	/**
	 * Both overloads filter on the cylaVanUserFilterId column; the list form suits collected ids.
	 */
	public void inIds(Long... userFilterIds) {
		addWhereCondition(in("cylaVanUserFilterId", userFilterIds));
	}
	
	public void inIds(List<Long> userFilterIds) {
		addWhereCondition(in("cylaVanUserFilterId", userFilterIds));
	}
	
	public void orderByAscTitle(){
		orderByAsc("title");
	}

}
