/*
 * Implements the recharge flow for the GO_PAY system. getFormParams builds an unsigned form from
 * the recharge record, pay config and client IP, then adds signValue computed by sign. Feedback is
 * matched to a record through merOrderNum and checked by recomputing sign over the feedback map
 * and comparing the result with its signValue; it counts as paid only when respCode is "0000". The
 * same sign routine serves both requests and notifications, and fields absent at a given stage
 * simply sign as empty.
 */
package cylavan.core.fund.recharge.online.gopay;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import luna.core.bizz.sys.enums.LunaCharSet;
import luna.core.exception.LunaLogicException;
import luna.util.ArrayUtil;
import luna.util.DateUtil;
import luna.util.WebEnv;
import luna.util.encode.EncodeUtil;

import cylavan.core.fund.recharge.online.CylaVanPayConfig;
import cylavan.core.fund.recharge.online.CylaVanPayConfigWrapper;
import cylavan.core.fund.recharge.online.CylaVanRechargeOnline;
import cylavan.core.fund.recharge.online.CylaVanRechargeOnlineLogic;
import cylavan.core.fund.recharge.online.PaySystemType;

import org.springframework.stereotype.Service;

/**
 * 在线充值使用国付通业务逻辑实现
 */
@Service("iCylaVanRechargeOnlineGoPayLogic")
public class CylaVanRechargeOnlineGoPayLogic extends CylaVanRechargeOnlineLogic implements ICylaVanRechargeOnlineGoPayLogic {

	@Override
	public String getPaySystemKey() {
		return PaySystemType.GO_PAY.getKey();
	}

	@Override
	public String getRechargeURL(String paySystemKey) {
		return "https://www.gopay.com.cn/PGServer/Trans/WebClientAction.do";
	}

	/**
	 * 不能在本类调用此方法
	 */
	@Override
	public Map<String, String> getFormParams(Long userId, BigDecimal payAmount, Long payConfigId, Date chargeTime, Map<String, String> params) {
		// This overload always throws. Forms are built by the overload that takes a
		// CylaVanRechargeOnline.
		throw new LunaLogicException("不能在本类调用此方法");
	}

	/**
	 * 国付通签名数据key
	 * @return 国付通签名数据key字符串数组
	 */
	private static String[] getSignKeys() {
		// The sequence is significant and includes fields such as orderId and respCode that exist
		// only in feedback, so at request time they sign as empty brackets.
		return new String[] { "version", "tranCode", "merchantID", "merOrderNum", "tranAmt", "feeAmt", "tranDateTime", "frontMerUrl", "backgroundMerUrl", "orderId", "gopayOutOrderId",
				"tranIP", "respCode", "VerficationCode", };
	}

	@Override
	public String sign(Map<String, String> data, CylaVanPayConfig pc) {
		String[] keys = getSignKeys();
		// The copy keeps VerficationCode out of the caller's map, so the secret is never added to
		// the submitted form or to the feedback data.
		Map<String, String> temp = new HashMap<String, String>(data);

		CylaVanPayConfigWrapper wrapper = (CylaVanPayConfigWrapper) pc.getEntityWrapper();
		temp.put("VerficationCode", wrapper.getSignKeyDecode());// 加入签名key
		String message = "";

		for (String k : keys) {
			String v = "";

			if (temp.containsKey(k))
				v = temp.get(k);

			// Each field is rendered as key=[value], for example
			// version=[2.0]tranCode=[8888]merchantID=[M]..., and a missing key gives key=[] rather
			// than being skipped.
			message += String.format("%1$s=[%2$s]", k, v);
		}

		// The hex digest is compared to signValue as is, with no case conversion.
		return EncodeUtil.md5(message, LunaCharSet.UTF8.getCaption());
	}

	@Override
	public Map<String, String> getFormParams(CylaVanRechargeOnline rechargeOnline, CylaVanPayConfig payConfig, Map<String, String> params) {
		Map<String, String> formData = getRechargeFormParamsNoSign(rechargeOnline, payConfig, params);
		String signValue = sign(formData, payConfig);// 得到签名
		// signValue is not a sign key, so adding it after signing, or its presence in feedback,
		// does not alter the digest.
		formData.put("signValue", signValue);
		return formData;
	}

	@Override
	public String wrapOrderId(CylaVanRechargeOnline rechargeOnline, String mid) {
		return wrapOrderIdInner(rechargeOnline, mid);
	}

	@Override
	public Long resolveRechargeOnlineId(Map<String, String> feedbackData, String paySystemKey) {
		// merOrderNum holds wrapOrderId's output in the form, so it is the field used to recover
		// the record id.
		return resolveRechargeOnlineIdInner(feedbackData, paySystemKey, "merOrderNum");
	}

	@Override
	public boolean isRechargeStateSuccess(Map<String, String> feedbackData) {
		// 0000 交易成功，其他状态都是交易失败
		return "0000".equals(feedbackData.get("respCode"));
	}

	/**
	 * 得到充值表单参数，不含签名
	 * @param rechargeOnline 充值记录
	 * @param payConfig 充值支付配置
	 * @param params 其他参数
	 * @return 充值表单参数，不含签名
	 */
	private Map<String, String> getRechargeFormParamsNoSign(CylaVanRechargeOnline rechargeOnline, CylaVanPayConfig payConfig, Map<String, String> params) {
		// Precondition: params must carry the client IP under PARAM_CLIENT_IP; otherwise toString
		// on null throws NullPointerException.
		String ip = params.get(PARAM_CLIENT_IP).toString();
		CylaVanPayConfigWrapper wrapper = (CylaVanPayConfigWrapper) payConfig.getEntityWrapper();

		return ArrayUtil.toMap(new String[][] {
				{ "merchantID", wrapper.getMerchantIdDecode() },// 商户号
				{ "virCardNoIn", wrapper.getExInfo1Decode() },// 商户虚拟账户账号(支付账号)
				{ "merOrderNum", wrapOrderId(rechargeOnline, null) },// 商户订单号
				{ "tranAmt", rechargeOnline.getAmount().toString() },// 交易金额
				{ "backgroundMerUrl", WebEnv.SINGLETON.getConfig("web_root") + GO_PAY_DO },// 后台商户接收支付通知地址
				{ "tranDateTime", DateUtil.getDateString(rechargeOnline.getCreatedDate(), "yyyyMMddHHmmss") },// 交易日期和时间，格式：yyyyMMddHHmmss
				{ "tranIP", ip },// 客户端IP地址
				{ "version", "2.0" },// 固定为2.0
				{ "charset", "2" },// 1为GBK 2为：UTF-8
				{ "language", "1" },// 1为中文，2为英文
				{ "signType", "1" },// 1为MD5
				{ "tranCode", "8888" },// 固定8888
				{ "feeAmt", "" },// 手续费
				{ "currencyType", "156" },// 156为RMB：人民币
				{ "frontMerUrl", "" },// 前台商户通知地址，空
				{ "isRepeatSubmit", "0" },// 是否允许重复发送商户订单号
				{ "goodsName", "" },
				{ "goodsDetail", "" },
				{ "buyerName", "" },
				{ "buyerContact", "" },
				{ "merRemark1", "" },
				{ "merRemark2", "" },
		});
	}

	@Override
	public boolean checkFeedbackSign(Map<String, String> feedbackData, CylaVanPayConfig payConfig) {
		String signFeedback = feedbackData.get("signValue");
		String signCalculate = sign(feedbackData, payConfig);// 计算签名
		// A feedback map without signValue fails, because equals(null) is false.
		return signCalculate.equals(signFeedback);
	}
}
