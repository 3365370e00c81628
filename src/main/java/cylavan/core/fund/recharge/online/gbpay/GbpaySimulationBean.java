/*
 * Simulates the gateway's reply for testing. getFormFeedbackRaw echoes the submitted form fields
 * and adds fixed sample values. The success and failure hooks then stamp orderStatus and re-sign
 * the map with sign4notify so that it passes checkFeedbackSign. Results go to GB_PAY_RETURN_DO,
 * the same path the real form uses as returnUrl.
 */
package cylavan.core.fund.recharge.online.gbpay;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import luna.util.MiscUtil;
import luna.util.StrUtil;

import cylavan.core.fund.recharge.online.PaySimulationBean;
import cylavan.core.fund.recharge.online.PaySystemType;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * 网关支付在线充值模拟支付bean<br>
 * 注：此模拟支付使用充值订单号，而不是支付系统的订单号
 */
@Scope("prototype")
@Controller("gbpaySimulationBean")
public class GbpaySimulationBean extends PaySimulationBean {
	@Override
	protected PaySystemType getPaySystemType() {
		return PaySystemType.GB_PAY;
	}

	@Override
	public Map<String, String> getFormFeedbackRaw() {
		// A new map is built on each call, so getRechargeAmount reads a fresh copy rather than one
		// changed by the hooks.
		Map<String, String> data = new HashMap<String, String>();

		data.put("merNo", getRequestEnv().getParam("merNo"));
		data.put("gatewayNo", getRequestEnv().getParam("gatewayNo"));
		data.put("orderNo", getRequestEnv().getParam("orderNo"));
		data.put("orderCurrency", "CNY");
		data.put("orderAmount", getRequestEnv().getParam("orderAmount"));
		data.put("isPush", "1");
		data.put("tradeNo", "032265666");
		data.put("cardNo", "12366589998");
		data.put("orderInfo", "13355541");
		data.put("authTypeStatus", "1");
		data.put("riskInfo", "");
		data.put("remark", "");
		data.put("EbankBarCode", "3654852");

		return data;
	}

	@Override
	public String getRechargeAmount() {
		String val = getFormFeedbackRaw().get("orderAmount");

		// A null or blank amount shows "-"; a non-numeric amount makes the BigDecimal constructor
		// throw.
		if (StrUtil.hasText(val))
			return MiscUtil.getMoneyFormat(new BigDecimal(val));

		return "-";
	}

	@Override
	protected String getNotifyServerURL() {
		return ICylaVanRechargeOnlineGbpayLogic.GB_PAY_RETURN_DO;
	}

	@Override
	protected void handleFormFeedbackDataWhenFailed(Map<String, String> formFeedbackRaw) {
		ICylaVanRechargeOnlineGbpayLogic logic = getLogicService(ICylaVanRechargeOnlineGbpayLogic.class);
		// orderStatus must be set before signing because it is one of the notify sign keys; "0"
		// makes isRechargeStateSuccess false.
		formFeedbackRaw.put("orderStatus", "0");
		formFeedbackRaw.put("signInfo", logic.sign4notify(formFeedbackRaw, getPayConfig()));
	}

	@Override
	protected void handleFormFeedbackDataWhenSuccess(Map<String, String> formFeedbackRaw) {
		ICylaVanRechargeOnlineGbpayLogic logic = getLogicService(ICylaVanRechargeOnlineGbpayLogic.class);
		formFeedbackRaw.put("orderStatus", "1");
		formFeedbackRaw.put("signInfo", logic.sign4notify(formFeedbackRaw, getPayConfig()));
	}

	public String getReturnURL() {
		return getRequestEnv().getParam("returnUrl");
	}
}
