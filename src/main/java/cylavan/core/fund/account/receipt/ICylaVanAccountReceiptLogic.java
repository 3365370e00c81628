/*
 * Service contract for receipt balances, adding nothing to the generic amount logic.
 */
package cylavan.core.fund.account.receipt;

import cylavan.core.fund.account.ICylaVanAccountAmountLogic;

public interface ICylaVanAccountReceiptLogic extends ICylaVanAccountAmountLogic<CylaVanAccountReceipt>{
}
