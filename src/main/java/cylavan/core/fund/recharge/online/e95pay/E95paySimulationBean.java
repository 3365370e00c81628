/*
 * Prototype-scoped Spring bean that fakes the E95_PAY gateway's notification. getFormFeedbackRaw
 * copies the bill number and amount from the request. The success and failure hooks set Succeed
 * and sign the map with sign4notify, so it matches what checkFeedbackSign recomputes over the same
 * map. getNotifyServerURL names the notify servlet path as the target.
 */
package cylavan.core.fund.recharge.online.e95pay;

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
 * 95支付-通知模拟
 *
 */

@Scope("prototype")
@Controller(value = "e95paySimulationBean")
public class E95paySimulationBean extends PaySimulationBean {
    
    @Override
    protected PaySystemType getPaySystemType() {
        return PaySystemType.E95_PAY;
    }
	
	@Override
	public Map<String, String> getFormFeedbackRaw() {
		// MerNo is not copied, so its pair is left out both when signing here and when
		// checkFeedbackSign recomputes over this map, and the two still agree. The map is rebuilt
		// on every call.
		Map<String, String> data = new HashMap<String, String>();
		data.put("BillNo", getRequestEnv().getParam("BillNo"));
		data.put("Amount", getRequestEnv().getParam("Amount"));
		return data;
	}
	
    @Override
    public String getRechargeAmount() {
        String val = getFormFeedbackRaw().get("Amount");
        // A blank or missing amount shows "-". A non-numeric one makes the BigDecimal constructor
        // throw NumberFormatException.
        if (StrUtil.hasText(val)) {
            return MiscUtil.getMoneyFormat(new BigDecimal(val));
        }
        return "-";
    }
    
    @Override
    protected void handleFormFeedbackDataWhenFailed(Map<String, String> formFeedbackRaw) {
        // 扣款失败
		ICylaVanRechargeOnlineE95payLogic logic = getLogicService(ICylaVanRechargeOnlineE95payLogic.class);
		// Succeed is a notify sign key, so it is set before signing. "00" is not "88", so
		// isRechargeStateSuccess reads it as failure.
		formFeedbackRaw.put("Succeed", "00");
		formFeedbackRaw.put("MD5info", logic.sign4notify(formFeedbackRaw, getPayConfig()));
    }
    
    @Override
    protected void handleFormFeedbackDataWhenSuccess(Map<String, String> formFeedbackRaw) {
        // 扣款成功
		ICylaVanRechargeOnlineE95payLogic logic = getLogicService(ICylaVanRechargeOnlineE95payLogic.class);
		// Set before signing because the signature covers it. "88" is the only value
		// isRechargeStateSuccess treats as success.
		formFeedbackRaw.put("Succeed", "88");
		formFeedbackRaw.put("MD5info", logic.sign4notify(formFeedbackRaw, getPayConfig()));
    }
    
    public String getReturnURL() {
        // Taken from the ReturnURL parameter that getFormParams sends.
        return getRequestEnv().getParam("ReturnURL");
    }
    
    @Override
    protected String getNotifyServerURL() {
        return ICylaVanRechargeOnlineE95payLogic.E95_PAY_NOTIFY_DO;
    }
}
