/*
 * Type for the success-amount Ajax handler; adds nothing to ILunaAjaxLogic.
 */
package cylavan.core.borrowing.plan.receipt.transfer;

import luna.core.web.servlet.ajax.ILunaAjaxLogic;

public interface ICylaVanCalculateTransferSuccessAmountAjaxLogic extends ILunaAjaxLogic {
	
}
