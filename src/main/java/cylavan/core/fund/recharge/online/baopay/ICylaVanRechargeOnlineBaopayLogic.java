package cylavan.core.fund.recharge.online.baopay;

import java.util.Map;

import cylavan.core.fund.recharge.online.ICylaVanRechargeOnlineLogic;
import cylavan.core.fund.recharge.online.CylaVanPayConfig;

/**
 * The two paths must equal the urlPatterns of the Baopay servlets. Each is appended to web_root
 * when the form is built.
 */
public interface ICylaVanRechargeOnlineBaopayLogic extends ICylaVanRechargeOnlineLogic {

	/** 宝付前台通知 */
	public static final String BAO_PAY_RETURN_DO = "/baoreturn.do";
	/** 宝付后台(内部)通知 */
	public static final String BAO_PAY_NOTIFY_DO = "/baonotify.do";

	/**
	 * 充值请求前的签名
	 * @param params 需要签名的键值对
	 * @param payConfig 对应的支付设置
	 * @return 返回签名串
	 */
	public String sign4recharge(Map<String,String> params, CylaVanPayConfig payConfig);

	/**
	 * 宝付notify签名
	 * @param params 需要签名的键值对
	 * @param payConfig 对应的支付设置
	 * @return 返回签名串
	 */
	public String sign4notify(Map<String,String> params, CylaVanPayConfig payConfig);

}
