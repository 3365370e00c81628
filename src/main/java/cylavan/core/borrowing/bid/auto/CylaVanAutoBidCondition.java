/*
 * Auto-bid query condition, filtered by user through the inherited eqUserId.
 */
package cylavan.core.borrowing.bid.auto;

import luna.core.bizz.basicdata.user.ConditionUser;

public class CylaVanAutoBidCondition extends ConditionUser<CylaVanAutoBid>
{
}
