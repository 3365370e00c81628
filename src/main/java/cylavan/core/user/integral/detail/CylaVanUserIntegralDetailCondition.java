/*
 * Query condition for points detail rows, adding nothing to its base.
 */
package cylavan.core.user.integral.detail;

import luna.core.bizz.basicdata.user.ConditionUser;

public class CylaVanUserIntegralDetailCondition extends ConditionUser<CylaVanUserIntegralDetail> {

}
