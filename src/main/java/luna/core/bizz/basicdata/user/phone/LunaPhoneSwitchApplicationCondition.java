/*
 * Query condition builder for phone switch applications. Each method appends one where clause to
 * the inherited condition: by id, by the audit state's int code, excluding ids, or by a phone
 * substring in either phone column.
 */
package luna.core.bizz.basicdata.user.phone;

import luna.core.bizz.auditing.AuditState;
import luna.core.bizz.basicdata.user.ConditionUser;
import luna.util.StrUtil;

public class LunaPhoneSwitchApplicationCondition extends
		ConditionUser<LunaPhoneSwitchApplication> {

	public void eqId(Long applicationId) {
		this.addWhereCondition(this.eq(
				"lunaPhoneSwitchApplicationId",
				applicationId));
	}

	public void eqState(AuditState state) {
		this.addWhereCondition(this.eq(
				"stateInt",
				state.getValue()));
	}

	public void notInApplicationIds(Long... exculeApplicationIds) {
		this.addWhereCondition(this.notIn("lunaPhoneSwitchApplicationId", exculeApplicationIds));
	}

	public void eqPhoneNewOrPhoneOld(String phone) {
		if (StrUtil.hasText(phone)) {
			// For phone 138, the pattern %138% is bound once as a holder and reused in both like
			// clauses, joined by or inside parentheses.
			this.addWhereCondition(String.format(
					" and (%1$s like %2$s or %3$s like %2$s) ", 
					this.getColumnWithTableAlias("phoneOld"),
					this.getColumnHolder("phone", "%" + phone + "%"),
					this.getColumnWithTableAlias("phoneNew")
					));
		}
	}
	
}
