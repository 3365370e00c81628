package cylavan.core.hongbao;

import luna.core.web.servlet.ajax.ILunaAjaxLogic;

/**
 * 抢红包异步逻辑类
 */
public interface ICylaVanGrabHongBaoAjaxLogic extends ILunaAjaxLogic {

}
