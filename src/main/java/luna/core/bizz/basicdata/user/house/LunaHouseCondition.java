/*
 * House query condition that uses only the user filters inherited from ConditionUser.
 */
package luna.core.bizz.basicdata.user.house;

import luna.core.bizz.basicdata.user.ConditionUser;

public class LunaHouseCondition extends ConditionUser<LunaHouse>
{

}
