/*
 * A query condition for user-detail entities that adds an exact match on the realName property.
 */
package luna.core.bizz.basicdata.user.userdetail;

import luna.core.bizz.basicdata.user.ConditionUser;

public class LunaUserDetailCondition extends ConditionUser<LunaUserDetail> {
    public void eqRealName(String name) {
        addWhereCondition(eq("realName", name));
    }
}
