/*
 * Query condition for identity applications: filters on audit state, stored as its int value in
 * auditStateInt, and on the application id, either equal or excluded.
 */
package cylavan.core.user.auth.identity;

import luna.core.bizz.auditing.AuditState;
import luna.core.bizz.basicdata.user.ConditionUser;

/**
 * 实名认证
 *
 */
public class CylaVanAuthIdentityCondition extends ConditionUser<CylaVanAuthIdentity> {

	public void eqAuditState(AuditState auditState) {
		addWhereCondition(
				eq("auditStateInt", auditState.getValue()));
	}
	
	public void eqId(Long itemId) {
		addWhereCondition(
				eq("cylaVanAuthIdentityId", itemId));
	}
	
	public void notInId(Long... itemId) {
		addWhereCondition(
				notIn("cylaVanAuthIdentityId", itemId));
	}

}
