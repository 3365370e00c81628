/*
 * Declares no members of its own; it only extends ILunaAjaxLogic under a bid-activity name.
 */
package cylavan.core.fistbidact;

import luna.core.web.servlet.ajax.ILunaAjaxLogic;

public interface IFirstBidActServiceLogic extends ILunaAjaxLogic {

}
