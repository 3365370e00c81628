/*
 * Query condition for recharge balances; every criterion comes from the amount condition base.
 */
package cylavan.core.fund.account.recharge;

import cylavan.core.fund.account.CylaVanAccountAmountCondition;

public class CylaVanAccountRechargeCondition extends CylaVanAccountAmountCondition<CylaVanAccountRecharge> {
}
