/*
 * Implements the gateway-pay recharge flow on top of the shared recharge logic. getFormParams
 * builds the outgoing form from a recharge record and pay config, signs six of its fields with
 * sign4recharge and appends signInfo. Feedback is matched to a record through orderNo, verified by
 * checkFeedbackSign and judged by orderStatus. Both signatures come from one private sign routine
 * that joins field values in a fixed key order and appends the decoded merchant secret; only the
 * key list and the letter case of the hex result differ.
 */
package cylavan.core.fund.recharge.online.gbpay;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Map;

import luna.core.bizz.sys.enums.LunaCharSet;
import luna.core.exception.LunaLogicException;
import luna.util.ArrayUtil;
import luna.util.WebEnv;
import luna.util.encode.EncodeUtil;

import cylavan.core.fund.recharge.online.CylaVanPayConfig;
import cylavan.core.fund.recharge.online.CylaVanPayConfigWrapper;
import cylavan.core.fund.recharge.online.CylaVanRechargeOnline;
import cylavan.core.fund.recharge.online.CylaVanRechargeOnlineLogic;
import cylavan.core.fund.recharge.online.PaySystemType;

import org.springframework.stereotype.Service;

/**
 * 网关支付在线充值业务逻辑实现
 */
@Service("iCylaVanRechargeOnlineGbpayLogic")
public class CylaVanRechargeOnlineGbpayLogic extends CylaVanRechargeOnlineLogic implements ICylaVanRechargeOnlineGbpayLogic {

	@Override
	public String getPaySystemKey() {
		return PaySystemType.GB_PAY.getKey();
	}

	@Override
	public String getRechargeURL(String paySystemKey) {
		return "https://payment.globebill.com/Interface";
	}

	/**
	 * 不能在本类调用此方法
	 */
	@Override
	public Map<String, String> getFormParams(Long userId, BigDecimal payAmount, Long payConfigId, Date chargeTime, Map<String, String> params) {
		// This overload always throws. Recharge forms are built by the overload that takes a
		// CylaVanRechargeOnline.
		throw new LunaLogicException("不能在本类调用此方法");
	}

	@Override
	public String wrapOrderId(CylaVanRechargeOnline rechargeOnline, String mid) {
		return wrapOrderIdInner(rechargeOnline, mid);
	}

	@Override
	public Long resolveRechargeOnlineId(Map<String, String> feedbackData, String paySystemKey) {
		// The lookup key is orderNo, the field into which getFormParams writes wrapOrderId's
		// result, so the two must stay in step.
		return resolveRechargeOnlineIdInner(feedbackData, paySystemKey, "orderNo");
	}

	@Override
	public boolean isRechargeStateSuccess(Map<String, String> feedbackData) {
		// 订单状态为1表示支付成功
		return "1".equals(feedbackData.get("orderStatus"));
	}

	/**
	 * 申请支付使用的签名key，按顺序排列，以此作为签名的依据
	 * @return 申请支付使用的签名字段key的数组
	 */
	private static String[] getRechargeSignKeys() {
		return new String[] { "merNo", "gatewayNo", "orderNo", "orderCurrency", "orderAmount", "returnUrl" };
	}

	/**
	 * 通知支付使用的签名key，按顺序排列，以此作为签名的依据
	 * @return 通知支付使用的签名字段key的数组
	 */
	private static String[] getNotifySignKeys() {
		// Order matters: values are joined in exactly this sequence before hashing.
		return new String[] { "merNo", "gatewayNo", "tradeNo", "orderNo", "orderCurrency", "orderAmount", "orderStatus", "orderInfo", "signkey" };
	}

	@Override
	public String sign4notify(Map<String, String> payData, CylaVanPayConfig payConfig) {
		// Notify signatures are upper-cased and request signatures lower-cased; checkFeedbackSign
		// compares with case-sensitive equals, so changing the case here breaks verification.
		return sign(payData, getNotifySignKeys(), payConfig).toUpperCase();
	}

	@Override
	public String sign4recharge(Map<String, String> payData, CylaVanPayConfig payConfig) {
		return sign(payData, getRechargeSignKeys(), payConfig).toLowerCase();
	}

	/**
	 * 签名，签名计算组合字符串为按照签名key的排列顺序，组合各个值，最后加上签名密钥
	 * @param payData 支付请求数据
	 * @param signKeys 排序签名字段属性
	 * @param pc 充值支付配置
	 * @return 数据签名字符串
	 */
	private String sign(Map<String, String> payData, String[] signKeys, CylaVanPayConfig pc) {
		String source = "";

		for (String k : signKeys) {
			String v = "";

			// A missing key adds nothing rather than failing; for example, keys merNo and
			// gatewayNo with only merNo=M present give source "M" before the secret is appended.
			if (payData.containsKey(k))
				v = payData.get(k);

			source += v;
		}

		CylaVanPayConfigWrapper wrapper = (CylaVanPayConfigWrapper) pc.getEntityWrapper();
		source += wrapper.getSignKeyDecode();
		return EncodeUtil.sha(source, LunaCharSet.UTF8.getCaption());
	}

	@Override
	public boolean checkFeedbackSign(Map<String, String> feedbackData, CylaVanPayConfig payConfig) {
		String signFeedback = feedbackData.get("signInfo");
		String signCalculate = sign4notify(feedbackData, payConfig);
		// A feedback map without signInfo yields false, because equals(null) is false.
		return signCalculate.equals(signFeedback);
	}

	@Override
	public Map<String, String> getFormParams(CylaVanRechargeOnline rechargeOnline, CylaVanPayConfig payConfig, Map<String, String> params) {
		// The returnUrl points back to the GB_PAY_RETURN_DO servlet under the configured web root.
		String url = WebEnv.SINGLETON.getConfig("web_root") + GB_PAY_RETURN_DO;
		CylaVanPayConfigWrapper wrapper = (CylaVanPayConfigWrapper) payConfig.getEntityWrapper();

		// Only the six recharge sign keys are covered by the signature; firstName, lastName,
		// email, phone and paymentMethod travel unsigned.
		Map<String, String> data = ArrayUtil.toMap(new String[][] {
				{ "merNo", wrapper.getMerchantIdDecode() },// 商户号
				{ "gatewayNo", wrapper.getExInfo1Decode() },// 网关号
				{ "orderNo", wrapOrderId(rechargeOnline, null) },// 商户订单号
				{ "orderCurrency", "CNY" },// 支付币种
				{ "orderAmount", rechargeOnline.getAmount().toString() },// 支付金额
				{ "returnUrl", url },// 支付返回地址
				{ "firstName", "first" },// 用户名
				{ "lastName", "last" },// 用户姓
				{ "email", "" },// email
				{ "phone", "" },
				{ "paymentMethod", "Unionpay" },// 支付方式
		});

		// Signing happens before signInfo is put, so the signature never covers itself. The amount
		// string comes from BigDecimal.toString, so an amount with scale 2 signs "100.00" while
		// scale 0 signs "100".
		data.put("signInfo", sign4recharge(data, payConfig));
		return data;
	}
}
