/*
 * Adds no members to ILunaAjaxLogic; it only provides a separate type.
 */
package cylavan.core.lottery;

import luna.core.web.servlet.ajax.ILunaAjaxLogic;

public interface ILotteryServletLogic extends ILunaAjaxLogic{
}
