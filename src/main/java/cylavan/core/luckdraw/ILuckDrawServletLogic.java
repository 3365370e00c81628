/*
 * Marks the Ajax logic type that the draw-result servlet logic implements.
 */
package cylavan.core.luckdraw;

import luna.core.web.servlet.ajax.ILunaAjaxLogic;

public interface ILuckDrawServletLogic extends ILunaAjaxLogic{

}
