/*
 * Query condition for user integral records, built on ConditionUser.
 */
package cylavan.core.user.integral;

import luna.core.bizz.basicdata.user.ConditionUser;

public class CylaVanUserIntegralCondition
		extends ConditionUser<CylaVanUserIntegral>
{

}
