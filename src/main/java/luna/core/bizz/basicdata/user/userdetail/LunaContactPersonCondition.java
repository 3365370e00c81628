/*
 * Query condition for contact persons, built and filtered by the logic through its inherited
 * eqUserId.
 */
package luna.core.bizz.basicdata.user.userdetail;

import luna.core.bizz.basicdata.user.ConditionUser;

public class LunaContactPersonCondition extends
		ConditionUser<LunaContactPerson> {

}
