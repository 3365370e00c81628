/*
 * Marker contract that lets the withdrawal amount breakdown endpoint be found as a Luna ajax
 * handler.
 */
package cylavan.core.fund.withdraw;

import luna.core.web.servlet.ajax.ILunaAjaxLogic;

public interface ICylaVanAjaxGetWithdrawAmountMakeUpLogic extends ILunaAjaxLogic {

}
