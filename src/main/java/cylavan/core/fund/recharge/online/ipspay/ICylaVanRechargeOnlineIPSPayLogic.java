/*
 * Declares the gateway-specific signing operations on top of the generic recharge logic, plus the
 * two servlet paths the gateway is sent back to.
 */
package cylavan.core.fund.recharge.online.ipspay;

import java.util.Map;

import cylavan.core.fund.recharge.online.ICylaVanRechargeOnlineLogic;
import cylavan.core.fund.recharge.online.CylaVanPayConfig;

public interface ICylaVanRechargeOnlineIPSPayLogic extends ICylaVanRechargeOnlineLogic {
	
	/**
	 * Must equal the urlPatterns of IpspayServletReturn; getFormParams appends it to web_root for
	 * Merchanturl and FailUrl.
	 */
	String IPS_PAY_RETURN_DO = "/ipspayreturn.do";
	
	/**
	 * Must equal the urlPatterns of IpspayServletNotify; getFormParams sends it to the gateway as
	 * ServerUrl.
	 */
	String IPS_PAY_NOTIFY_DO = "/ipspaynotify.do";
	
	/**
	 * 构造发起充值的签名字符串
	 * 
	 * @param paramsRecharge
	 * @param payConfig
	 * @return
	 */
	String sign4recharge(Map<String, String> paramsRecharge, CylaVanPayConfig payConfig);
	
	/**
	 * 构造IPS服务器通知的签名
	 * 
	 * @param paramsNotify
	 * @param payConfig
	 * @return
	 */
	String sign4notify(Map<String, String> paramsNotify, CylaVanPayConfig payConfig);
	
}
