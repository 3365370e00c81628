/*
 * Query condition for bank cards, relying entirely on inherited user filtering.
 */
package luna.core.bizz.basicdata.bank;

import luna.core.bizz.basicdata.user.ConditionUser;

public class LunaBankCondition extends ConditionUser<LunaBank>
{
	
}
