/*
 * Marker type for the bidding-info AJAX handler. It adds nothing to ILunaAjaxLogic.
 */
package cylavan.core.borrowing.bid;

import luna.core.web.servlet.ajax.ILunaAjaxLogic;

public interface ICylaVanAjaxGetBiddingInfoLogic extends ILunaAjaxLogic {

}
