package cylavan.core.user.black;

import luna.core.bizz.basicdata.user.ConditionUser;

/**
 * Query condition for blacklist entries, using the inherited user-based filters.
 */
public class CylaVanBlackUserCondition extends ConditionUser<CylaVanBlackUser> {
}
