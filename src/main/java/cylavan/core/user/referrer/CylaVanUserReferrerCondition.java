/*
 * Query condition for referrer rows that adds a filter on the referrer id, used to find the users
 * a given user referred.
 */
package cylavan.core.user.referrer;

import luna.core.bizz.basicdata.user.ConditionUser;

public class CylaVanUserReferrerCondition extends ConditionUser<CylaVanUserReferrer> {

	public void eqReferrerId(Long userId) {
		addWhereCondition(eq("referrerId", userId));
	}

}
