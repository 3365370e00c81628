/*
 * Implements the E95_PAY recharge flow on top of CylaVanRechargeOnlineLogic. getFormParams builds
 * the signed form posted to the fixed gateway URL, with return and notify addresses derived from
 * web_root. Order ids are wrapped and read back through the base class helpers using the BillNo
 * field. On feedback, checkFeedbackSign verifies MD5info and isRechargeStateSuccess reads Succeed.
 * The private sign routine writes key=value pairs and appends a hash of the sign key rather than
 * the key itself.
 */
package cylavan.core.fund.recharge.online.e95pay;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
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
 * 95支付-充值
 *
 */

@Service(value = "iCylaVanRechargeOnlineE95payLogic")
public class CylaVanRechargeOnlineE95payLogic extends CylaVanRechargeOnlineLogic
        implements ICylaVanRechargeOnlineE95payLogic {
    
    @Override
    public String getPaySystemKey() {
        return PaySystemType.E95_PAY.getKey();
    }
    
    @Override
    public String getRechargeURL(String paySystemKey) {
        // paySystemKey is ignored; the gateway address is fixed.
        String url = "https://www.95epay.cn/sslpayment";
        return url;
    }
    
    /**
     * <b>不</b>能在本类调用此方法
     */
    @Override
    public Map<String, String> getFormParams(Long userId, BigDecimal amount, Long payConfigId, Date time,
            Map<String, String> params) {
        // Only the overload taking a CylaVanRechargeOnline is supported here; this one always
        // throws.
        throw new LunaLogicException("不能在本类调用此方法");
    }
    
    @Override
    public String wrapOrderId(CylaVanRechargeOnline rechargeOnline, String mid) {
        // Delegates to the base class helper; resolveRechargeOnlineId reads the id back through
        // its matching helper.
        return wrapOrderIdInner(rechargeOnline, mid);
    }
    
    @Override
    public Long resolveRechargeOnlineId(Map<String, String> feedbackData, String paySystemTypeKey) {
        // BillNo is the feedback field that carries the wrapped order id.
        return resolveRechargeOnlineIdInner(feedbackData, paySystemTypeKey, "BillNo");
    }
    
    @Override
    public Map<String, String> getFormParams(CylaVanRechargeOnline rechargeOnline, CylaVanPayConfig payConfig,
            Map<String, String> params) {
        
        // Both callback addresses are the web_root setting followed by the servlet paths declared
        // in the interface.
        String returnUrl = WebEnv.SINGLETON.getConfig("web_root") + ICylaVanRechargeOnlineE95payLogic.E95_PAY_RETURN_DO;
        String notifyUrl = WebEnv.SINGLETON.getConfig("web_root") + ICylaVanRechargeOnlineE95payLogic.E95_PAY_NOTIFY_DO;
        CylaVanPayConfigWrapper wrapper = (CylaVanPayConfigWrapper) payConfig.getEntityWrapper();
        String merNo = wrapper.getMerchantIdDecode();
        // ReturnURL is signed, but NotifyURL and PayType are not, so changing those two does not
        // alter MD5info.
        Map<String, String> formParams = ArrayUtil.toMap(new String[][] { { "MerNo", merNo },
                { "BillNo", wrapOrderId(rechargeOnline, merNo) }, { "Amount", rechargeOnline.getAmount().toString() },
                { "PayType", "CSPAY" }, { "ReturnURL", returnUrl }, { "NotifyURL", notifyUrl } });
        
        // Added after signing; MD5info is not a recharge sign key.
        formParams.put("MD5info", sign4recharge(formParams, payConfig));
        
        return formParams;
    }
    
    @Override
    public boolean isRechargeStateSuccess(Map<String, String> feedbackData) {
        // Only Succeed "88" counts as success; any other value, or none, does not.
        return "88".equals(feedbackData.get("Succeed"));
    }
    
    private static String[] getRechargeSignKeys() {
        // Pairs are written in this order, which the gateway's check must match.
        return new String[] { "Amount", "BillNo", "MerNo", "ReturnURL" };
    }
    
    private static String[] getNotifySignKeys() {
        // The notify signature covers these four feedback fields in this order.
        return new String[] { "Amount", "BillNo", "MerNo", "Succeed" };
    }
    
    @Override
    public String sign4notify(Map<String, String> params, CylaVanPayConfig payConfig) {
        return sign(params, getNotifySignKeys(), payConfig);
    }
    
    @Override
    public String sign4recharge(Map<String, String> params, CylaVanPayConfig payConfig) {
        return sign(params, getRechargeSignKeys(), payConfig);
    }
    
    /**
     * 计算接口签名
     * 
     * @param params
     *            接口参数
     * @param signKeys
     *            签名的参数
     * @param payConfig
     *            支付配置
     * @return
     */
    private String sign(Map<String, String> params, String[] signKeys, CylaVanPayConfig payConfig) {
        String message = "";
        // Each present key adds "key=value&", and an absent key adds nothing, not even its name.
        // Example: Amount "10.00", BillNo "B1", MerNo "M1" and ReturnURL "U" give
        // "Amount=10.00&BillNo=B1&MerNo=M1&ReturnURL=U&" before the key hash is appended.
        for (String k : signKeys) {
            String v = "";
            if (params.containsKey(k)) {
                v = k + "=" + params.get(k) + "&";
            }
            message += v;
        }
        CylaVanPayConfigWrapper wrapper = (CylaVanPayConfigWrapper) payConfig.getEntityWrapper();
        // The sign key goes in as its own upper-cased MD5 string, not as stored.
        String md5key = EncodeUtil.md5(wrapper.getSignKeyDecode(), LunaCharSet.UTF8.getCaption()).toUpperCase();
        message += md5key;
        return EncodeUtil.md5(message, LunaCharSet.UTF8.getCaption()).toUpperCase();
    }
    
    @Override
    public boolean checkFeedbackSign(Map<String, String> feedbackData, CylaVanPayConfig payConfig) {
        String signFeedback = feedbackData.get("MD5info");
        String signCalculate = sign4notify(feedbackData, payConfig);
        // A missing MD5info is rejected. MessageDigest.isEqual compares the bytes in a time that
        // does not depend on where they first differ.
        return signFeedback != null && MessageDigest.isEqual(signCalculate.getBytes(StandardCharsets.UTF_8),
                signFeedback.getBytes(StandardCharsets.UTF_8));
    }
    
}
