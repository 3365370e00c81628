/*
 * Declares the GO_PAY signing contract plus the constants shared by its logic, servlet and
 * simulation bean.
 */
package cylavan.core.fund.recharge.online.gopay;

import java.util.Map;

import cylavan.core.fund.recharge.online.ICylaVanRechargeOnlineLogic;
import cylavan.core.fund.recharge.online.CylaVanPayConfig;

/**
 * 国付通在线充值业务逻辑接口
 */
public interface ICylaVanRechargeOnlineGoPayLogic extends ICylaVanRechargeOnlineLogic {
	/**
	 * Also the form field name that carries the IP.
	 */
	public static final String PARAM_CLIENT_IP = "tranIP";
	/**
	 * Servlet mapping for notifications, and the path suffix of backgroundMerUrl.
	 */
	public static final String GO_PAY_DO = "/gopay.do";

	/**
	 * 计算签名串，签名顺序：version、tranCode、merchantID、merOrderNum、tranAmt、feeAmt、tranDateTime、frontMerUrl、backgroundMerUrl、orderId、gopayOutOrderId、tranIP、respCode、VerficationCode
	 * @param data 待签名 数据
	 * @param pc 充值支付配置对象
	 * @return 签名串
	 */
	String sign(Map<String, String> data, CylaVanPayConfig pc);
}
