/*
 * Query condition for recharge records, adding filters on state, record ids and pay system.
 */
package cylavan.core.fund.recharge.online;

import java.util.Set;

import luna.core.bizz.basicdata.user.ConditionUser;
import luna.util.ArrayUtil;

public class CylaVanRechargeOnlineCondition extends ConditionUser<CylaVanRechargeOnline> {

	public CylaVanRechargeOnlineCondition() {
		// Makes the URL type parameter filter on the stateInt column.
		setUrlParamTypeColumn("stateInt");
	}

	/**
	 * 在给定状态
	 * 
	 * @param states
	 */
	public void inState(RechargeOnlineState... states) {
		// States are stored as ints, so the enum values are converted before the IN clause.
		this.addWhereCondition(in("stateInt", ArrayUtil.getIValueCaptionValues(states)));
	}

	public void inIds(Set<Long> rechargeOnlineIds) {
		this.addWhereCondition(in("cylaVanRechargeOnlineId", rechargeOnlineIds));
	}
	
	public void eqPaySystem(PaySystemType type){
		// UNDEFINED means no filter at all rather than matching UNDEFINED rows.
		if(type != PaySystemType.UNDEFINED){
			addWhereCondition(eq("paySystemTypeInt", type.getValue()));
		}
	}

}
