/*
 * Implements the CBK_PAY recharge flow on top of CylaVanRechargeOnlineLogic. getFormParams builds
 * the signed form the user posts to the fixed gateway URL, embedding the recharge record id in the
 * order id. When feedback arrives, resolveRechargeOnlineId pulls that id out of v_oid,
 * checkFeedbackSign verifies v_md5str, and isRechargeStateSuccess reads v_pstatus. Both signatures
 * go through one private sign routine and differ only in which keys are concatenated.
 */
package cylavan.core.fund.recharge.online.cbkpay;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Date;
import java.util.List;
import java.util.Map;

import luna.core.bizz.sys.enums.LunaCharSet;
import luna.core.exception.LunaLogicException;
import luna.util.ArrayUtil;
import luna.util.DateUtil;
import luna.util.StrUtil;
import luna.util.WebEnv;
import luna.util.encode.EncodeUtil;

import cylavan.core.fund.recharge.online.CylaVanPayConfig;
import cylavan.core.fund.recharge.online.CylaVanPayConfigWrapper;
import cylavan.core.fund.recharge.online.CylaVanRechargeOnline;
import cylavan.core.fund.recharge.online.CylaVanRechargeOnlineLogic;
import cylavan.core.fund.recharge.online.PaySystemType;

import org.springframework.stereotype.Service;

/**
 * 网银在线-网关版-充值
 *
 */

@Service(value = "iCylaVanRechargeOnlineCbkpayLogic")
public class CylaVanRechargeOnlineCbkpayLogic extends CylaVanRechargeOnlineLogic
        implements ICylaVanRechargeOnlineCbkpayLogic {
    
    @Override
    public String getPaySystemKey() {
        return PaySystemType.CBK_PAY.getKey();
    }
    
    @Override
    public String getRechargeURL(String paySystemKey) {
        // paySystemKey is ignored; the gateway address is fixed.
        String url = "https://pay3.chinabank.com.cn/PayGate";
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
        // Joins the created date as yyyyMMdd, the merchant id and the record id with dashes, e.g.
        // <yyyyMMdd>-M01-42. resolveRechargeOnlineId reads the id as the third part, so the
        // merchant id must hold no dash.
        return String.format("%1$s-%2$s-%3$s", DateUtil.getDateString(rechargeOnline.getCreatedDate(), "yyyyMMdd"), mid,
                rechargeOnline.getId());
    }
    
    @Override
    public Long resolveRechargeOnlineId(Map<String, String> feedbackData, String paySystemTypeKey) {
        String orderId = feedbackData.get("v_oid");
        // A missing or blank v_oid yields null rather than an id.
        if (StrUtil.hasText(orderId)) {
            List<String> tokens = StrUtil.getTokens(orderId, "-", String.class);
            // Takes the third dash-separated token, so "<yyyyMMdd>-M01-42" gives 42.
            return new Long(tokens.get(2));
        }
        return null;
    }
    
    @Override
    public Map<String, String> getFormParams(CylaVanRechargeOnline rechargeOnline, CylaVanPayConfig payConfig,
            Map<String, String> params) {
        
        // The absolute return URL is the web_root setting followed by the return servlet's path.
        String url = WebEnv.SINGLETON.getConfig("web_root") + ICylaVanRechargeOnlineCbkpayLogic.CBK_PAY_RETURN_DO;
        CylaVanPayConfigWrapper wrapper = (CylaVanPayConfigWrapper) payConfig.getEntityWrapper();
        String mid = wrapper.getMerchantIdDecode();
        // All five fields must be in the map before signing, since sign4recharge reads each of
        // them from it.
        Map<String, String> formParams = ArrayUtil.toMap(new String[][] { { "v_mid", mid },
                { "v_oid", wrapOrderId(rechargeOnline, mid) }, { "v_amount", rechargeOnline.getAmount().toString() },
                { "v_moneytype", "CNY" }, { "v_url", url } });
        
        // Added after signing. v_md5info is not a recharge sign key, so it never feeds into its
        // own value.
        formParams.put("v_md5info", sign4recharge(formParams, payConfig));
        
        return formParams;
    }
    
    @Override
    public boolean isRechargeStateSuccess(Map<String, String> feedbackData) {
        // Only status "20" is success; any other value, or none, is not.
        return "20".equals(feedbackData.get("v_pstatus"));
    }
    
    private static String[] getRechargeSignKeys() {
        // The order matters, because values are concatenated in exactly this sequence.
        return new String[] { "v_amount", "v_moneytype", "v_oid", "v_mid", "v_url" };
    }
    
    private static String[] getNotifySignKeys() {
        // The notify signature covers only these four feedback fields, in this order.
        return new String[] { "v_oid", "v_pstatus", "v_amount", "v_moneytype" };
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
        // Values are concatenated with no separators, and a missing key adds an empty string.
        // Example: v_oid "A", v_pstatus "20", v_amount "10.00" and v_moneytype "CNY" give
        // "A2010.00CNY", followed by the decoded sign key.
        for (String k : signKeys) {
            String v = "";
            if (params.containsKey(k)) {
                v = params.get(k);
            }
            message += v;
        }
        CylaVanPayConfigWrapper wrapper = (CylaVanPayConfigWrapper) payConfig.getEntityWrapper();
        message += wrapper.getSignKeyDecode();
        // The result is upper-cased, so checkFeedbackSign only accepts a feedback signature
        // written in upper case.
        return EncodeUtil.md5(message, LunaCharSet.UTF8.getCaption()).toUpperCase();
    }
    
    @Override
    public boolean checkFeedbackSign(Map<String, String> feedbackData, CylaVanPayConfig payConfig) {
        String signFeedback = feedbackData.get("v_md5str");
        String signCalculate = sign4notify(feedbackData, payConfig);
        // A missing v_md5str is rejected. MessageDigest.isEqual compares the bytes in a time that
        // does not depend on where they first differ.
        return signFeedback != null && MessageDigest.isEqual(signCalculate.getBytes(StandardCharsets.UTF_8),
                signFeedback.getBytes(StandardCharsets.UTF_8));
    }
    
}
