/*
 * Declares the E95_PAY logic contract: the two servlet paths shared by the servlets, the
 * simulation bean and the form builder, plus the recharge and notify signing operations.
 */
package cylavan.core.fund.recharge.online.e95pay;

import java.util.Map;

import cylavan.core.fund.recharge.online.ICylaVanRechargeOnlineLogic;
import cylavan.core.fund.recharge.online.CylaVanPayConfig;

/**
 * 95充值
 *
 */

public interface ICylaVanRechargeOnlineE95payLogic extends ICylaVanRechargeOnlineLogic {
    
    /**
     * Mapped by E95payServletReturn and appended to web_root as ReturnURL.
     */
    String E95_PAY_RETURN_DO = "/e95return.do";
    
    /**
     * Mapped by E95payServletNotify, appended to web_root as NotifyURL, and returned by the
     * simulation bean as its notify target.
     */
    String E95_PAY_NOTIFY_DO = "/e95notify.do";
    
    /**
     * 创建充值签名
     * 
     * @param params
     * @param payConfig
     * @return
     */
    String sign4recharge(Map<String, String> params, CylaVanPayConfig payConfig);
    
    /**
     * 创建通知签名
     * 
     * @param params
     * @param payConfig
     * @return
     */
    String sign4notify(Map<String, String> params, CylaVanPayConfig payConfig);
    
}
