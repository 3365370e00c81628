/*
 * Prototype-scoped Spring bean that fakes the CBK_PAY gateway's notification so a recharge can be
 * tried without a real payment. getFormFeedbackRaw copies the order id, amount and currency from
 * the request and adds fixed payment fields. The success and failure hooks set v_pstatus on that
 * map and sign it with the logic service's sign4notify, so it matches what checkFeedbackSign
 * recomputes. getNotifyServerURL names the notify servlet path as the target.
 */
package cylavan.core.fund.recharge.online.cbkpay;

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
 * 网银在线-网关版-通知模拟
 *
 */

@Scope("prototype")
@Controller(value = "cbkpaySimulationBean")
public class CbkpaySimulationBean extends PaySimulationBean {
    
    @Override
    protected PaySystemType getPaySystemType() {
        return PaySystemType.CBK_PAY;
    }
    
    @Override
    public Map<String, String> getFormFeedbackRaw() {
        // A new map is built on every call, so getRechargeAmount and the other callers each read
        // the request parameters afresh.
        Map<String, String> data = new HashMap<String, String>();
        data.put("v_oid", getRequestEnv().getParam("v_oid"));
        data.put("v_amount", getRequestEnv().getParam("v_amount"));
        data.put("v_moneytype", getRequestEnv().getParam("v_moneytype"));
        // 此处定义模拟充值的支付类型
        data.put("v_pstring", "000126688886");
        data.put("v_pmode", "BOC");
        // v_pstring, v_pmode and the remarks are not notify sign keys, so their values never
        // change v_md5str.
        data.put("remark1", "");
        data.put("remark2", "");
        return data;
    }
    
    @Override
    public String getRechargeAmount() {
        String val = getFormFeedbackRaw().get("v_amount");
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
        ICylaVanRechargeOnlineCbkpayLogic logic = getLogicService(ICylaVanRechargeOnlineCbkpayLogic.class);
        // v_pstatus is covered by the notify signature, so it must be set before signing. "00" is
        // not "20", so isRechargeStateSuccess reads it as failure.
        formFeedbackRaw.put("v_pstatus", "00");
        formFeedbackRaw.put("v_md5str", logic.sign4notify(formFeedbackRaw, getPayConfig()));
    }
    
    @Override
    protected void handleFormFeedbackDataWhenSuccess(Map<String, String> formFeedbackRaw) {
        // 扣款成功
        ICylaVanRechargeOnlineCbkpayLogic logic = getLogicService(ICylaVanRechargeOnlineCbkpayLogic.class);
        // Set before signing because the signature covers it. "20" is the only status
        // isRechargeStateSuccess treats as success.
        formFeedbackRaw.put("v_pstatus", "20");
        formFeedbackRaw.put("v_md5str", logic.sign4notify(formFeedbackRaw, getPayConfig()));
    }
    
    public String getReturnURL() {
        // Taken from the v_url parameter, which getFormParams fills with the return servlet's
        // address.
        return getRequestEnv().getParam("v_url");
    }
    
    @Override
    protected String getNotifyServerURL() {
        return ICylaVanRechargeOnlineCbkpayLogic.CBK_PAY_NOTIFY_DO;
    }
}
