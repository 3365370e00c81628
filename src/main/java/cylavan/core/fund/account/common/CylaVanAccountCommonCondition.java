package cylavan.core.fund.account.common;

import cylavan.core.fund.account.CylaVanAccountAmountCondition;

/**
 * Adds no filters of its own; all come from CylaVanAccountAmountCondition.
 */
public class CylaVanAccountCommonCondition extends CylaVanAccountAmountCondition<CylaVanAccountCommon> {

}
