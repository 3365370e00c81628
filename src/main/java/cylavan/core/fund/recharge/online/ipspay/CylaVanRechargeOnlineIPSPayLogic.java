/*
 * Builds the signed form that sends a user's online recharge to the payment gateway, and checks
 * the gateway's replies. getFormParams fills the gateway fields from the recharge record and the
 * merchant configuration, then signs five of them through sign4recharge. checkFeedbackSign
 * recomputes a signature over seven reply fields through sign4notify and compares it with the one
 * sent back. Both paths share sign, which lowercases every parameter name, maps each signing key
 * to its field and MD5-hashes the key/value chain plus the decoded secret.
 */
package cylavan.core.fund.recharge.online.ipspay;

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

@Service("iCylaVanRechargeOnlineIPSPayLogic")
public class CylaVanRechargeOnlineIPSPayLogic extends CylaVanRechargeOnlineLogic implements ICylaVanRechargeOnlineIPSPayLogic {
	
	@Override
	public String getPaySystemKey() {
		return PaySystemType.IPS_PAY.getKey();
	}
	
	@Override
	public String getRechargeURL(String paySystemKey) {
		return "https://pay.ips.com.cn/ipayment.aspx";
	}
	
	@Override
	public Map<String, String> getFormParams(Long userId, BigDecimal amount, Long payConfigId, Date time, Map<String, String> params) {
		// This overload has no recharge record or pay config to sign with, so it always throws;
		// callers must use the overload taking a CylaVanRechargeOnline.
		throw new LunaLogicException("不能在本类调用此方法");
	}
	
	@Override
	public Map<String, String> getFormParams(CylaVanRechargeOnline rechargeOnline, CylaVanPayConfig payConfig, Map<String, String> params) {
		
		// Merchanturl and FailUrl both get this address, and ServerUrl gets the notify address
		// below; each is the web_root setting joined with a path declared on the interface.
		String returnURL = new StringBuilder(String.valueOf(WebEnv.SINGLETON.getConfig("web_root"))).append(IPS_PAY_RETURN_DO).toString();
		String notifyURL = new StringBuilder(String.valueOf(WebEnv.SINGLETON.getConfig("web_root"))).append(IPS_PAY_NOTIFY_DO).toString();
		
		// The wrapper supplies the decoded merchant id here and the decoded sign key in sign.
		CylaVanPayConfigWrapper wrapper = (CylaVanPayConfigWrapper) payConfig.getEntityWrapper();
		
		//  billno | currencytype | amount | date | orderencodetype
		Map<String, String> formParams = ArrayUtil.toMap(//
				new String[][] //
				{ { "Mer_code", wrapper.getMerchantIdDecode() }, //
						{ "Billno", this.wrapOrderId(rechargeOnline, null) }, //
						{ "Amount", rechargeOnline.getAmount().toString() }, //
						{ "Date", DateUtil.getDateString(rechargeOnline.getCreatedDate(), "yyyyMMdd") }, //
						{ "Currency_Type", "RMB" }, //
						{ "Gateway_Type", "01" }, //
						{ "Lang", "GB" }, //
						{ "Merchanturl", returnURL }, //
						{ "ServerUrl", notifyURL }, //
						{ "FailUrl", returnURL }, // FailUrl失败返回的链接地址
						{ "ErrorUrl", "" }, // 失败页面跳转地址
						{ "Attach", "" }, // 商户自定义信息
						{ "OrderEncodeType", "5" }, // 订单加密方式: MD5
						{ "RetEncodeType", "17" }, // 返回加密方式
						{ "Rettype", "1" }, // 返回URL是否接收
				});
		// Signing runs only after the map is complete, because sign reads Billno, Currency_Type,
		// Amount, Date and OrderEncodeType out of it; SignMD5 itself is not among the signed keys.
		formParams.put("SignMD5", this.sign4recharge(formParams, payConfig));
		return formParams;
	}
	
	/**
	 * Maps a lowercase signing key to the form field that carries its value; sign lowercases the
	 * result, so currencytype is looked up as currency_type. Keys without a mapping, such as succ
	 * or ipsbillno, come back unchanged and must already match the field name.
	 */
	private String getParamsNameBySignKey(String signKey) {
		if ("billno".equals(signKey)) {
			return "Billno";
		} else if ("currencytype".equals(signKey)) {
			return "Currency_Type";
		} else if ("amount".equals(signKey)) {
			return "Amount";
		} else if ("date".equals(signKey)) {
			return "Date";
		} else if ("orderencodetype".equals(signKey)) {
			return "OrderEncodeType";
		} else if ("retencodetype".equals(signKey)) {
			return "RetEncodeType";
		} else {
			return signKey;
		}
	}
	
	@Override
	public String wrapOrderId(CylaVanRechargeOnline rechargeOnline, String mid) {
		return this.wrapOrderIdInner(rechargeOnline, mid);
	}
	
	@Override
	public Long resolveRechargeOnlineId(Map<String, String> feedbackData, String paySystemTypeKey) {
		// The order number is read from the billno field of the reply, the field the form sends as
		// Billno.
		return this.resolveRechargeOnlineIdInner(feedbackData, paySystemTypeKey, "billno");
	}
	
	@Override
	public boolean isRechargeStateSuccess(Map<String, String> feedbackData) {
		// A missing succ field counts as failure, as does any value other than Y or y.
		return "Y".equalsIgnoreCase(feedbackData.get("succ"));
	}
	
	private static String[] getRechargeSignKeys() {
		return new String[] { "billno", "currencytype", "amount", "date", "orderencodetype" };
	}
	
	private static String[] getNotifySignKeys() {
		// Unlike the recharge set, this includes succ and ipsbillno, so the reported outcome is
		// covered by the signature.
		return new String[] { "billno", "currencytype", "amount", "date", "succ", "ipsbillno", "retencodetype" };
	}
	
	@Override
	public String sign4notify(Map<String, String> params, CylaVanPayConfig payConfig) {
		return this.sign(params, getNotifySignKeys(), payConfig);
	}
	
	@Override
	public String sign4recharge(Map<String, String> params, CylaVanPayConfig payConfig) {
		return this.sign(params, getRechargeSignKeys(), payConfig);
	}
	
	/**
	 * Appends each signing key followed by its value in array order, then the decoded secret, and
	 * returns the MD5 of the UTF-8 bytes. For Billno 42 and Amount 10.00 the recharge message
	 * begins billno42currencytypeRMBamount10.00date, then the yyyyMMdd date, orderencodetype5 and
	 * the secret. An absent field still contributes its key, with an empty value.
	 */
	private String sign(Map<String, String> params, String[] signKeys, CylaVanPayConfig payConfig) {
		String message = "";
		// Lowercasing lets one key list match form fields such as Currency_Type and reply fields
		// such as billno alike.
		Map<String, String> paramsKeyLowcase = this.transferParamsKey2Lowcase(params);
		for (String k : signKeys) {
			String v = "";
			String paramName = this.getParamsNameBySignKey(k).toLowerCase();
			if (paramsKeyLowcase.containsKey(paramName)) {
				v = paramsKeyLowcase.get(paramName);
			}
			message += String.format("%1$s%2$s", k, v);
		}
		CylaVanPayConfigWrapper wrapper = (CylaVanPayConfigWrapper) payConfig.getEntityWrapper();
		message += wrapper.getSignKeyDecode();
		return EncodeUtil.md5(message, LunaCharSet.UTF8.getCaption());
	}
	
	private Map<String, String> transferParamsKey2Lowcase(Map<String, String> params) {
		Map<String, String> target = new HashMap<>();
		for (Map.Entry<String, String> en : params.entrySet()) {
			target.put(en.getKey().toLowerCase(), en.getValue());
		}
		return target;
	}
	
	@Override
	public boolean checkFeedbackSign(Map<String, String> feedbackData, CylaVanPayConfig payConfig) {
		// signature is not a notify signing key, so its presence does not change the recomputed
		// value; the comparison is exact and case-sensitive, and a reply without it does not pass.
		String signFeedback = feedbackData.get("signature");
		String signCalculate = this.sign4notify(feedbackData, payConfig);
		return signCalculate.equals(signFeedback);
	}
	
}
