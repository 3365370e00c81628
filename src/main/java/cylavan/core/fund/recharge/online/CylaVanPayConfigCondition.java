/*
 * Query conditions for pay configs, inherited user filters plus filters on the config id and the
 * stored pay system int.
 */
package cylavan.core.fund.recharge.online;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import luna.core.bizz.basicdata.user.ConditionUser;

public class CylaVanPayConfigCondition
	extends ConditionUser<CylaVanPayConfig>
{
	public void inIds(Set<Long> configIds)
	{
		this.addWhereCondition(in("cylaVanPayConfigId", configIds));
	}

	public void eqPaySystem(PaySystemType paySystem)
	{
		// The column holds the enum's int value, so the constant is converted before comparing.
		this.addWhereCondition(eq("paySystemInt", paySystem.getValue()));
	}

	/**
	 * Each string key is resolved to its PaySystemType and then to its int, because the column
	 * stores ints, not keys.
	 */
	public void inPaySystem(List<String> paySystemKeys)
	{
		List<Integer> paySystemValues = new ArrayList<Integer>();
		for(String k : paySystemKeys)
		{
			paySystemValues.add(PaySystemType.UNDEFINED.getEnumByKey(k).getValue());
		}
		this.addWhereCondition(in("paySystemInt", paySystemValues));
	}

}
