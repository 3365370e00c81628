/*
 * Builds query conditions for offline recharge notes, filtering on the offline recharge id column
 * either by a set of ids or by one exact id.
 */
package cylavan.core.fund.recharge.offline.note;

import java.util.List;
import java.util.Set;

import luna.data.condition.ConditionHibernateAbstract;

public class CylaVanRechargeOfflineNoteCondition
	extends ConditionHibernateAbstract<CylaVanRechargeOfflineNote>
{
	/**
	 * The three overloads accept a set, a list or varargs and add the same IN clause on the
	 * offline recharge id.
	 */
	public void inRechargeOfflineIds(Set<Long> rechargeOfflineIds)
	{
		this.addWhereCondition(in("cylaVanRechargeOfflineId", rechargeOfflineIds));
	}
	public void inRechargeOfflineIds(List<Long> rechargeOfflineIds)
	{
		this.addWhereCondition(in("cylaVanRechargeOfflineId", rechargeOfflineIds));
	}
	public void inRechargeOfflineIds(Long...rechargeOfflineIds)
	{
		this.addWhereCondition(in("cylaVanRechargeOfflineId", rechargeOfflineIds));
	}
	/**
	 * Adds an equality filter, so at most one note matches because that column is mapped as
	 * unique.
	 */
	public void eqlunaP2pRechargeOfflineId(Long cylaVanRechargeOfflineId) {

		this.addWhereCondition(eq("cylaVanRechargeOfflineId", cylaVanRechargeOfflineId));
	}
}
