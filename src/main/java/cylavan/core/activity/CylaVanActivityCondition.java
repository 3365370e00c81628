package cylavan.core.activity;

import java.util.Set;

import luna.data.condition.ConditionHibernateAbstract;

public class CylaVanActivityCondition extends ConditionHibernateAbstract<CylaVanActivity>
{
	public void eqHandlerName(String handlerName) 
	{
		// Filters on the cylaVanActivityId property; the log page uses it to load the activities
		// its rows point to.
		addWhereCondition(eq("handlerName", handlerName));
	}

	public void inIds(Set<Long> acitivityIds) 
	{
		addWhereCondition(in("cylaVanActivityId", acitivityIds));
		
	}

}
