/*
 * Query condition for user companies, filtered by the logic through its inherited eqUserId.
 */
package luna.core.bizz.basicdata.user.userdetail;

import luna.core.bizz.basicdata.user.ConditionUser;

public class LunaUserCompanyCondition extends ConditionUser<LunaUserCompany> {

}
