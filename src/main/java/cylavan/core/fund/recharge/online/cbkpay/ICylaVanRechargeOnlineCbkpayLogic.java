/*
 * Declares the CBK_PAY logic contract: the two servlet paths shared by the servlets, the
 * simulation bean and the form builder, plus the recharge and notify signing operations.
 */
package cylavan.core.fund.recharge.online.cbkpay;

import java.util.Map;

import cylavan.core.fund.recharge.online.ICylaVanRechargeOnlineLogic;
import cylavan.core.fund.recharge.online.CylaVanPayConfig;

/**
 * 网银在线-网关版-充值
 *
 */

public interface ICylaVanRechargeOnlineCbkpayLogic extends ICylaVanRechargeOnlineLogic {
    
    /**
     * Mapped by CbkpayServletReturn and appended to web_root to form the v_url sent to the
     * gateway.
     */
    String CBK_PAY_RETURN_DO = "/cbkreturn.do";
    
    /**
     * Mapped by CbkpayServletNotify; the simulation bean also returns it as its notify target.
     */
    String CBK_PAY_NOTIFY_DO = "/cbknotify.do";
    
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
