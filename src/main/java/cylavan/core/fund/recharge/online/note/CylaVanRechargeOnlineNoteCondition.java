/*
 * Query condition for online recharge notes, extended with one filter on the
 * cylaVanRechargeOnlineId column.
 */
package cylavan.core.fund.recharge.online.note;

import java.util.Set;

import luna.data.condition.ConditionHibernateAbstract;

public class CylaVanRechargeOnlineNoteCondition extends ConditionHibernateAbstract<CylaVanRechargeOnlineNote> {
	/**
	 * Matches only notes whose cylaVanRechargeOnlineId is one of the ids in the given set.
	 */
	public void inCylaVanRechargeOnlineId(final Set<Long> cylaVanRechargeOnlineIds) {
		addWhereCondition(in("cylaVanRechargeOnlineId", cylaVanRechargeOnlineIds));
	}
}
