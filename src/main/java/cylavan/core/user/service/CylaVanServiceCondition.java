/*
 * Adds two filters to service queries: one by state value, and one that matches the userId column
 * against a set of ids.
 */
package cylavan.core.user.service;

import java.util.Set;

import luna.core.bizz.basicdata.user.ConditionUser;

public class CylaVanServiceCondition extends ConditionUser<CylaVanService>
{
	public void eqState(ServiceState state)
	{
		addWhereCondition(eq("stateInt", state.getValue()));
	}
	
	public void inUserId(Set<Long> serviceIds)
	{
		addWhereCondition(in("userId", serviceIds));
	}
}
