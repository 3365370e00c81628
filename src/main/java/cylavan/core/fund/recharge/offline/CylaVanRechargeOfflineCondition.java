/*
 * Query condition for offline recharge records that adds IN filters by audit state and by record
 * ID to the user conditions. The URL type parameter maps to the stateInt column.
 */
package cylavan.core.fund.recharge.offline;

import java.util.List;

import luna.core.bizz.auditing.AuditState;
import luna.core.bizz.basicdata.user.ConditionUser;
import luna.util.ArrayUtil;

/**
 * 线下充值查询
 */
public class CylaVanRechargeOfflineCondition extends
		ConditionUser<CylaVanRechargeOffline> {
	
	public CylaVanRechargeOfflineCondition(){
		setUrlParamTypeColumn("stateInt");
	}

	public void inStates(AuditState... states){
		// Collects each state's _value property into the list used for the stateInt IN clause.
		List<AuditState> stateValues = ArrayUtil.toList("_value",ArrayUtil.toList(states));
		addWhereCondition(in("stateInt",stateValues));
	}
	
	public void inIds(List<Long> offlineIds){
		addWhereCondition(in("cylaVanRechargeOfflineId",offlineIds));
	}	
	
}
