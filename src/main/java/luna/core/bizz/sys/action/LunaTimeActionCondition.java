/*
 * Query builder for time actions; each method adds one where clause to the condition, and the
 * logic class chains them.
 */
package luna.core.bizz.sys.action;

import java.util.Date;

import luna.core.bizz.basicdata.user.ConditionUser;
import luna.util.DateUtil;

public class LunaTimeActionCondition extends ConditionUser<LunaTimeAction> {

	public LunaTimeActionCondition() {
	}

	public void eqActionType(final int actionType) {
		// Property names are plain strings and must match the entity's getter-based names.
		this.addWhereCondition(this.eq("actionTypeInt", actionType));
	}

	public void expiredTimeAfter(final Date time) {
		// Inclusive: an action whose expiry equals time still matches.
		this.addWhereCondition(this.gtEq("expiredTimeLong", DateUtil.getDateLong(time)));
	}

	public void eqActionCode(final Long actionCode) {
		this.addWhereCondition(this.eq("actionCode", actionCode));
	}

}
