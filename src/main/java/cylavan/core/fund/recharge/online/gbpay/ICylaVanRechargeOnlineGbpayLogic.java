package cylavan.core.fund.recharge.online.gbpay;

import java.util.Map;

import cylavan.core.fund.recharge.online.ICylaVanRechargeOnlineLogic;
import cylavan.core.fund.recharge.online.CylaVanPayConfig;

/**
 * 网关支付在线充值业务逻辑接口
 */
public interface ICylaVanRechargeOnlineGbpayLogic extends ICylaVanRechargeOnlineLogic {
	/**
	 * Mapped to the return servlet and also appended to web_root as returnUrl in getFormParams, so
	 * a change moves both the mapping and the address sent out.
	 */
	public static final String GB_PAY_RETURN_DO = "/gbreturn.do";

	/**
	 * 计算支付请求签名
	 * @param payData 支付请求数据
	 * @param pc 充值支付配置
	 * @return 数据签名字符串
	 */
	String sign4recharge(Map<String, String> payData, CylaVanPayConfig pc);

	/**
	 * 计算支付通知签名
	 * @param payData 支付通知数据
	 * @param pc 充值支付配置
	 * @return 数据签名字符串
	 */
	String sign4notify(Map<String, String> payData, CylaVanPayConfig pc);
}
