/*
 * Query condition for receipt balances; every criterion comes from the amount condition base.
 */
package cylavan.core.fund.account.receipt;

import cylavan.core.fund.account.CylaVanAccountAmountCondition;

public class CylaVanAccountReceiptCondition extends CylaVanAccountAmountCondition<CylaVanAccountReceipt> {
}
