package cylavan.core.borrowing.calculator.predict;

import luna.core.web.servlet.ajax.ILunaAjaxLogic;

//******************************************************************************
/**
 * 根据借款ID和当前投标金额，获得投标预期收益Ajax逻辑接口
 */
public interface ICylaVanGetBidProfitAjaxLogic extends ILunaAjaxLogic {
	
}
