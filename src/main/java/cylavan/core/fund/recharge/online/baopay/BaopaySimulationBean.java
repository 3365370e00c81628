/*
 * Prototype-scoped Spring controller that imitates the BAO_PAY gateway. It reads the TransID and
 * factMoney request parameters, formats the amount for display, and reports the page URL and
 * notify path. In the overridden failure and success hooks it sets Result and then signs the data
 * with the same notify signing that the logic class uses to check incoming signatures.
 */
package cylavan.core.fund.recharge.online.baopay;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import luna.util.MiscUtil;
import luna.util.StrUtil;

import cylavan.core.fund.recharge.online.PaySimulationBean;
import cylavan.core.fund.recharge.online.PaySystemType;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Scope("prototype")
@Controller("baopaySimulationBean")
public class BaopaySimulationBean extends PaySimulationBean {

	@Override
	protected PaySystemType getPaySystemType() {
		return PaySystemType.BAO_PAY;
	}

	public Map<String, String> getFormFeedbackRaw() {
		Map<String, String> data = new HashMap<String, String>();

		data.put("TransID", this.getRequestEnv().getParam("TransID"));
		data.put("factMoney", this.getRequestEnv().getParam("factMoney"));

		return data;
	}

	/**
	 * @return 返回充值金额, 无金额时返回 "-"
	 */
	public String getRechargeAmount(){
		// Text that is not a number, such as abc, makes new BigDecimal throw
		// NumberFormatException; an empty or missing value gives -.
		String val = getFormFeedbackRaw().get("factMoney");
		if (StrUtil.hasText(val)){
			return MiscUtil.getMoneyFormat(new BigDecimal(val));
		}
		return "-";
	}

	/**
	 * 处理充值失败时的签名问题
	 */
	@Override
	protected void handleFormFeedbackDataWhenFailed(Map<String, String> formFeedbackRaw) {
		ICylaVanRechargeOnlineBaopayLogic logic = getLogicService(ICylaVanRechargeOnlineBaopayLogic.class);

		// Result must be set before signing because it is one of the notify sign keys; setting it
		// afterwards would leave Md5Sign computed over the old value.
		formFeedbackRaw.put("Result", "0");

		//签名
		formFeedbackRaw.put("Md5Sign", logic.sign4notify(formFeedbackRaw, this.getPayConfig()));
	}

	/**
	 * 处理充值成功时的签名问题
	 */
	@Override
	protected void handleFormFeedbackDataWhenSuccess(Map<String, String> formFeedbackRaw) {
		ICylaVanRechargeOnlineBaopayLogic logic = getLogicService(ICylaVanRechargeOnlineBaopayLogic.class);

		formFeedbackRaw.put("Result", "1");

		//签名
		formFeedbackRaw.put("Md5Sign", logic.sign4notify(formFeedbackRaw, this.getPayConfig()));
	}

	public String getReturnURL(){
		return this.getRequestEnv().getParam("PageUrl");
	}

	@Override
	protected String getNotifyServerURL() {
		return ICylaVanRechargeOnlineBaopayLogic.BAO_PAY_NOTIFY_DO;
	}
}
