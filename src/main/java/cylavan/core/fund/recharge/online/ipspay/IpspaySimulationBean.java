/*
 * Stands in for the gateway during testing: it turns the form the site would post to the gateway,
 * read from the current request, into a reply map. That map is marked succeeded or failed and
 * signed with the same sign4notify the real reply check uses, so simulated replies pass
 * checkFeedbackSign. It is prototype-scoped, so each lookup gets a new instance.
 */
package cylavan.core.fund.recharge.online.ipspay;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import luna.util.MiscUtil;
import luna.util.StrUtil;
import luna.util.TestUtil;

import cylavan.core.fund.recharge.online.PaySimulationBean;
import cylavan.core.fund.recharge.online.PaySystemType;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * IPSPAY虚拟接口模拟测试用
 * 
 */
@Scope("prototype")
@Controller("ipspaySimulationBean")
public class IpspaySimulationBean extends PaySimulationBean {
	
	@Override
	protected PaySystemType getPaySystemType() {
		return PaySystemType.IPS_PAY;
	}
	
	@Override
	public Map<String, String> getFormFeedbackRaw() {
		// A new map is built on every call, so msg and attach get fresh random values each time
		// and changes to one result do not reach later calls. Currency_Type keeps its form
		// spelling and still signs, because sign lowercases names and maps currencytype to
		// currency_type.
		Map<String, String> data = new HashMap<>();
		data.put("billno", this.getRequestEnv().getParam("Billno"));
		data.put("Currency_Type", this.getRequestEnv().getParam("Currency_Type"));
		data.put("amount", this.getRequestEnv().getParam("Amount"));
		data.put("date", this.getRequestEnv().getParam("Date"));
		// A fixed value, so every simulated reply carries the same ipsbillno.
		data.put("ipsbillno", "000126688886");
		data.put("retencodetype", this.getRequestEnv().getParam("RetEncodeType"));
		data.put("msg", TestUtil.getRandom8CharStr());
		data.put("attach", TestUtil.getRandom8CharStr());
		data.put("ServerUrl", this.getRequestEnv().getParam("ServerUrl"));
		return data;
	}
	
	@Override
	public String getRechargeAmount() {
		// Reads Amount through a freshly built map; a missing or blank value shows as a dash
		// instead of being parsed.
		String val = this.getFormFeedbackRaw().get("amount");
		if (StrUtil.hasText(val)) {
			return MiscUtil.getMoneyFormat(new BigDecimal(val));
		} else {
			return "-";
		}
	}
	
	@Override
	protected void handleFormFeedbackDataWhenSuccess(Map<String, String> formFeedbackRaw) {
		ICylaVanRechargeOnlineIPSPayLogic ipsPayLogic = this.getLogicService(ICylaVanRechargeOnlineIPSPayLogic.class);
		// succ is set before signing because it is a notify signing key; signing first would hash
		// an empty succ and the reply check would reject the result.
		formFeedbackRaw.put("succ", "Y");
		formFeedbackRaw.put("signature", ipsPayLogic.sign4notify(formFeedbackRaw, this.getPayConfig()));
	}
	
	@Override
	protected void handleFormFeedbackDataWhenFailed(Map<String, String> formFeedbackRaw) {
		ICylaVanRechargeOnlineIPSPayLogic ipsPayLogic = this.getLogicService(ICylaVanRechargeOnlineIPSPayLogic.class);
		// Same order as the success path, with N so isRechargeStateSuccess reports failure.
		formFeedbackRaw.put("succ", "N");
		formFeedbackRaw.put("signature", ipsPayLogic.sign4notify(formFeedbackRaw, this.getPayConfig()));
	}
	
	public String getReturnURL() {
		// Merchanturl carries the return address getFormParams built from web_root.
		return this.getRequestEnv().getParam("Merchanturl");
	}
	
	@Override
	protected String getNotifyServerURL() {
		return this.getRequestEnv().getParam("ServerUrl");
	}
	
}
