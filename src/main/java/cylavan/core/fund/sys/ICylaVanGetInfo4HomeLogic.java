package cylavan.core.fund.sys;

import luna.core.web.servlet.ajax.ILunaAjaxLogic;

/**
 * Adds no methods beyond ILunaAjaxLogic; CylaVanGetInfo4HomeLogic implements it.
 */
public interface ICylaVanGetInfo4HomeLogic extends ILunaAjaxLogic {

}
