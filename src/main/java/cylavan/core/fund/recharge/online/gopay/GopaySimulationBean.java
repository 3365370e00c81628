/*
 * Plays the pay system for testing. It rebuilds the submitted recharge form from request
 * parameters, adds fixed sample ids, and lets the success or failure hook set respCode and re-sign
 * the map. doNotifyAction then posts that map to its backgroundMerUrl, which is the GopayServlet
 * path. It reads the JumpURL from the reply body and redirects the browser there, so the notify
 * path is exercised end to end.
 */
package cylavan.core.fund.recharge.online.gopay;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import luna.util.MiscUtil;
import luna.util.StrUtil;
import luna.util.web.WebPageUtil;

import cylavan.core.fund.recharge.online.PaySimulationBean;
import cylavan.core.fund.recharge.online.PaySystemType;

import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * 网关支付在线充值模拟支付bean<br>
 * 注：此模拟支付使用充值订单号，而不是支付系统的订单号
 */
@Scope("prototype")
@Controller("gopaySimulationBean")
public class GopaySimulationBean extends PaySimulationBean {
	@Override
	protected PaySystemType getPaySystemType() {
		return PaySystemType.GO_PAY;
	}

	public String rechargeOK() {
		return doNotifyAction(getFormFeedbackSuccess());
	}

	@Override
	protected String getNotifyServerURL() {
		return ICylaVanRechargeOnlineGoPayLogic.GO_PAY_DO;
	}

	public String rechargeFailed() {
		return doNotifyAction(getFormFeedbackFailed());
	}

	private String doNotifyAction(Map<String, String> formData) {
		// The target comes from the echoed backgroundMerUrl field, so the notification goes
		// wherever the original form pointed.
		String action = formData.get("backgroundMerUrl");
		System.out.println("-------->backgroundMerUrl=" + action);

		Document document = WebPageUtil.submitForm(action, formData, getRequestEnv().getRequest());
		String finalNotityPageUrl = getJumpURL(document);
		System.out.println("-------->" + finalNotityPageUrl);

		return getRequestEnv().redirect(finalNotityPageUrl);
	}

	/**
	 * 从响应文档的body文本中得到JumpURL地址
	 * @param document 文档对象
	 * @return JumpURL的值
	 * <pre>
	 * 举例: RespCode=xxxx|JumpURL=http://shop.example/result.jsp
	 * </pre>
	 * JumpURL的值，是需要测试的目标，故从文档中得到
	 */
	private String getJumpURL(Document document) {
		Elements elements = document.getElementsByTag("body");
		if (elements != null && !elements.isEmpty()) {
			String response = elements.get(0).text();
			// For body text RespCode=9999|JumpURL=/r.jsp the tokens are RespCode=9999 and
			// JumpURL=/r.jsp, and index 1 without its prefix gives /r.jsp. A body with no pipe
			// leaves no index 1, and get throws.
			List<String> tokens = StrUtil.getTokens(response, "\\|", String.class);// 是正则表达式，\在正则中有含义，故需要转义一下
			return tokens.get(1).replace("JumpURL=", "");
		}

		// With no body element an empty URL is returned, and doNotifyAction redirects to it.
		return "";
	}

	@Override
	public Map<String, String> getFormFeedbackRaw() {
		// These are exactly the 22 fields the logic class puts in the outgoing form, so the
		// feedback echoes that form field for field.
		String[] keys = new String[] { "merchantID", "virCardNoIn", "merOrderNum", "tranAmt", "backgroundMerUrl", "tranDateTime", "tranIP",
				"version", "charset", "language", "signType", "tranCode", "feeAmt", "currencyType", "frontMerUrl", "isRepeatSubmit", "goodsName",
				"goodsDetail", "buyerName", "buyerContact", "merRemark1", "merRemark2", };

		Map<String, String> data = new HashMap<String, String>();

		for (String k : keys)
			data.put(k, getRequestEnv().getParam(k));

		// orderId and gopayOutOrderId are sign keys, so these fixed values feed into the signature
		// computed by the hooks.
		data.put("orderId", "12366699552233");
		data.put("tranFinishTime", "20131213235641");
		data.put("msgExt", "");
		data.put("bankCode", "CEB");
		data.put("gopayOutOrderId", "0222336665544");

		return data;
	}

	@Override
	public String getRechargeAmount() {
		String val = getFormFeedbackRaw().get("tranAmt");

		if (StrUtil.hasText(val))
			return MiscUtil.getMoneyFormat(new BigDecimal(val));

		return "-";
	}

	@Override
	protected void handleFormFeedbackDataWhenFailed(Map<String, String> formFeedbackRaw) {
		// respCode is set before signing because it is a sign key; 9999 makes
		// isRechargeStateSuccess false.
		formFeedbackRaw.put("respCode", "9999");
		ICylaVanRechargeOnlineGoPayLogic logic = getLogicService(ICylaVanRechargeOnlineGoPayLogic.class);
		formFeedbackRaw.put("signValue", logic.sign(formFeedbackRaw, getPayConfig()));
	}

	@Override
	protected void handleFormFeedbackDataWhenSuccess(Map<String, String> formFeedbackRaw) {
		formFeedbackRaw.put("respCode", "0000");
		ICylaVanRechargeOnlineGoPayLogic logic = getLogicService(ICylaVanRechargeOnlineGoPayLogic.class);
		formFeedbackRaw.put("signValue", logic.sign(formFeedbackRaw, getPayConfig()));
	}
}
