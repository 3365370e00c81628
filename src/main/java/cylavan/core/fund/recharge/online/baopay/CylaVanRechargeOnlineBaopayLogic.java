/*
 * Implements the recharge logic for BAO_PAY: it builds the signed form posted to the gateway,
 * checks signatures on notify data, reads the success flag and recovers the record ID from
 * TransID. Both signing schemes end with the decoded sign key from the pay config wrapper and are
 * MD5-hashed in UTF-8 to lowercase hex. The recharge form joins bare values with a bar, while
 * notify data joins key=value pairs with ~|~.
 */
package cylavan.core.fund.recharge.online.baopay;

import java.math.BigDecimal;
import java.util.Date;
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
 * 负责所有关于宝付充值的逻辑处理
 */
@Service("iCylaVanRechargeOnlineBaopayLogic")
public class CylaVanRechargeOnlineBaopayLogic extends CylaVanRechargeOnlineLogic implements
		ICylaVanRechargeOnlineBaopayLogic {

	@Override
	public String getPaySystemKey() {
		return PaySystemType.BAO_PAY.getKey();
	}

	/**
	 * The argument is ignored; every call returns the same fixed gateway address.
	 */
	public String getRechargeURL(String paySystemKey){
		return "https://gw.baofoo.com/payindex";
	}

	@Override
	public Map<String, String> getFormParams(Long userId, BigDecimal amount, Long payConfigId, Date time, Map<String, String> params) {
		// Only the overload taking a CylaVanRechargeOnline is supported here. This one always
		// throws.
		throw new LunaLogicException("不能在本类调用此方法");
	}
	/**
	 * 生成订单号
	 */
	@Override
	public String wrapOrderId(CylaVanRechargeOnline rechargeOnline, String merchantIdDecode) {
		return wrapOrderIdInner(rechargeOnline, merchantIdDecode);
	}

	/**
	 * 从反馈数据的TransID解析充值记录ID
	 */
	@Override
	public Long resolveRechargeOnlineId(Map<String, String> feedbackData, String paySystemTypeKey) {
		// TransID is the field under which getFormParams sends the wrapped order ID.
		return resolveRechargeOnlineIdInner(feedbackData, paySystemTypeKey, "TransID");
	}

	/**
	 * 获取表单提交参数
	 */
	@Override
	public Map<String, String> getFormParams(CylaVanRechargeOnline rechargeOnline, CylaVanPayConfig payConfig, Map<String, String> originFormValues) {
		// Both URLs are the configured web_root followed by a servlet path; String.valueOf turns a
		// missing setting into the text null.
		String returnUrl = new StringBuilder(String.valueOf(WebEnv.SINGLETON.getConfig("web_root"))).append(ICylaVanRechargeOnlineBaopayLogic.BAO_PAY_RETURN_DO).toString();
		String notifyUrl = new StringBuilder(String.valueOf(WebEnv.SINGLETON.getConfig("web_root"))).append(ICylaVanRechargeOnlineBaopayLogic.BAO_PAY_NOTIFY_DO).toString();

		// The wrapper must be a CylaVanPayConfigWrapper, or this cast throws ClassCastException.
		CylaVanPayConfigWrapper wrapper = (CylaVanPayConfigWrapper) payConfig.getEntityWrapper();
		String merNo = wrapper.getMerchantIdDecode();
		// In the map below, OrderMoney is sent in hundredths: 12.34 times 100 is 1234.00, and
		// setScale(0) gives 1234. An amount with a third decimal, such as 12.345, makes
		// setScale(0) throw ArithmeticException.
		String terminalId = wrapper.getExInfo1Decode();

		//签名字段顺序：
		//MemberID|PayID|TradeDate|TransID|OrderMoney|PageUrl|ReturnUrl|NoticeType|商户MD5密钥

		Map<String, String> formParams = ArrayUtil.toMap(new String[][]{
				{"MemberID", merNo}, //商户号
				{"TerminalID", terminalId}, //终端号
				{"InterfaceVersion","4.0"}, //接口版本
				{"KeyType", "1"}, //密钥类型
				{"PayID", ""}, //支付方式, 留空
				{"TradeDate", DateUtil.getDateString(rechargeOnline.getCreatedDate(), "yyyyMMddHHmmss")}, //yyyymmddHH24miss
				{"TransID", wrapOrderId(rechargeOnline, merNo)}, //交易订单号 . 唯一
				{"OrderMoney", String.valueOf(rechargeOnline.getAmount().multiply(BigDecimal.valueOf(100)).setScale(0))}, //交易金额,单位是分
				{"NoticeType", "1"}, //通知类型, 1=后台通知
				{"PageUrl", returnUrl}, //宝付支付完成后的返回地址
				{"ReturnUrl", notifyUrl} //商户通知地址ReturnUrl
		});

		// Signature is added only after the map is complete and is not a recharge sign key, so it
		// never feeds its own hash; TerminalID, InterfaceVersion and KeyType are sent but
		// unsigned.
		formParams.put("Signature", this.sign4recharge(formParams, payConfig));

		return formParams;
	}

	/**
	 * 是否付款成功
	 * Result  response
	 交易结果。（1: 支付成功, 0 ：支付失败）
	 */
	@Override
	public boolean isRechargeStateSuccess(Map<String, String> feedbackData) {
		// Only the exact string 1 counts as success; a missing Result or 0 gives false.
		return "1".equals(feedbackData.get("Result"));
	}

	/**
	 * 充值签名的key
	 * @return 参与签名的key, 按签名顺序
	 */
	private static String[] getRechargeSignKeys(){
		// This order is the order of the joined message, so reordering it changes every signature.
		return new String[]{"MemberID","PayID","TradeDate","TransID","OrderMoney","PageUrl","ReturnUrl","NoticeType"};
	}

	/**
	 * Md5Sign is not among these keys, so a received signature never feeds into its own check.
	 */
	private static String[] getNotifySignKeys(){
		return new String[]{"MemberID","TerminalID","TransID","Result","ResultDesc","FactMoney",
							"AdditionalInfo","SuccTime"};
	}

	@Override
	public String sign4notify(Map<String, String> params, CylaVanPayConfig payConfig) {
		return sign4Notify(params, getNotifySignKeys(),payConfig);
	}

	@Override
	public String sign4recharge(Map<String, String> params, CylaVanPayConfig payConfig) {
		return sign4Recharge(params, getRechargeSignKeys(),payConfig);
	}

	/**
	 * 生成签名串
	 * @param params 需要计算签名值的参数键值对
	 * @param signKeys 参与签名的key
	 * @param payConfig 此笔支付对应的支付配置
	 * @return 签名串
	 */
	private String sign4Recharge(Map<String, String> params, String[] signKeys, CylaVanPayConfig payConfig){
		// For example, MemberID 100 followed by an empty PayID starts the message with 100||. A
		// key missing from params adds nothing, not even its bar.
		String message = "";
		for (String k : signKeys) {
			String v = "";
			if (params.containsKey(k)){
				v = params.get(k) + "|";
			}
			message = message + v;
		}

		CylaVanPayConfigWrapper wrapper = (CylaVanPayConfigWrapper) payConfig.getEntityWrapper();
		String md5key = wrapper.getSignKeyDecode();
		//签名在最后
		message += md5key;

		//MD5摘要
		return EncodeUtil.md5(message, LunaCharSet.UTF8.getCaption()).toLowerCase();
	}

	/**
	 * 生成签名串
	 * @param params 需要计算签名值的参数键值对
	 * @param signKeys 参与签名的key
	 * @param payConfig 此笔支付对应的支付配置
	 * @return 签名串
	 */
	private String sign4Notify(Map<String, String> params, String[] signKeys, CylaVanPayConfig payConfig){
		String message = "";
		for (String k : signKeys) {
			String v = "";
			if (params.containsKey(k)){
				// With only TransID T1 and Result 1 present, the message is
				// TransID=T1~|~Result=1~|~Md5Sign= followed by the key.
				v = k + "=" + params.get(k) + "~|~";
			}
			message = message + v;
		}

		CylaVanPayConfigWrapper wrapper = (CylaVanPayConfigWrapper) payConfig.getEntityWrapper();
		String md5key = wrapper.getSignKeyDecode();
		//签名在最后
		message += "Md5Sign=" + md5key;

		//MD5摘要
		return EncodeUtil.md5(message, LunaCharSet.UTF8.getCaption()).toLowerCase();
	}

	@Override
	public boolean checkFeedbackSign(final Map<String, String> feedbackData, final CylaVanPayConfig payConfig)
	{
		String signFeedback = feedbackData.get("Md5Sign");
		String signCalculate = this.sign4notify(feedbackData,payConfig);
		
		// Calling equals on the computed value means a missing Md5Sign gives false rather than
		// throwing; the comparison is case-sensitive.
		return signCalculate.equals(signFeedback);
	}
}
