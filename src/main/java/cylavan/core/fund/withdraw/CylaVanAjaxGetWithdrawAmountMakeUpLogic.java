/*
 * Ajax endpoint, registered under the key "getAmountMakeUp", that splits a requested withdrawal
 * amount into its parts for the logged-in user. It reads the "amount" parameter, and only when
 * that is a positive number and a user is logged in does it ask the withdraw amount logic for the
 * breakdown and copy each part into the reply. The reply is always a JSON object of strings with a
 * "hasdata" flag.
 */
package cylavan.core.fund.withdraw;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import luna.core.bizz.basicdata.user.LunaUserBase;
import luna.core.logic.LogicAbstract;
import luna.core.logic.login.LunaLoginContext;
import luna.core.ui.ILunaRequestEnv;
import luna.core.ui.LunaRequestEnvServlet;
import luna.util.JsonUtil;
import luna.util.StrUtil;

import cylavan.core.user.CylaVanUser;
import cylavan.core.user.cache.ICylaVanUserCacheLogic;

import org.springframework.stereotype.Service;

@Service("iCylaVanAjaxGetWithdrawAmountMakeUpLogic")
public class CylaVanAjaxGetWithdrawAmountMakeUpLogic extends LogicAbstract implements ICylaVanAjaxGetWithdrawAmountMakeUpLogic {

    @Override
    public String getKey() {
        return "getAmountMakeUp";
    }

    @Override
    public String getServletResponse(HttpServletRequest request, ServletContext servletContext) {
        Map<String, String> data = new HashMap<String, String>();
        // Defaults to "false" so that every early exit (bad amount, zero or negative amount, no
        // login) still returns valid JSON that the caller can test.
        data.put("hasdata", Boolean.FALSE.toString());
        String amountStr = request.getParameter("amount");
        if (StrUtil.isDouble(amountStr)) {
            BigDecimal amount = new BigDecimal(amountStr);
            // compareTo ignores scale, so "0", "0.0" and "0.00" all count as zero and are turned
            // away; "0.01" passes.
            if (amount.compareTo(new BigDecimal("0.00")) > 0) {
                CylaVanUser user = getLoginUser(request);
                if (user != null) {
                    ICylaVanWithdrawAmountLogic withdrawAmountLogic = (ICylaVanWithdrawAmountLogic) getService(ICylaVanWithdrawAmountLogic.class);
                    Map<String, BigDecimal> amountMakeUp = withdrawAmountLogic.getWithdrawAmountMakeUpMap(user.getId(), amount, new Date());
                    // Each part becomes a string entry beside "hasdata", using
                    // BigDecimal.toString; a part named "hasdata" would replace the flag.
                    for (Map.Entry<String, BigDecimal> d : amountMakeUp.entrySet()) {
                        data.put(d.getKey(), d.getValue().toString());
                    }
                    data.put("hasdata", Boolean.TRUE.toString());
                }
            }
        }

        return JsonUtil.toJson(data);
    }

    private CylaVanUser getLoginUser(HttpServletRequest request) {
        ILunaRequestEnv requestEnv = new LunaRequestEnvServlet(request);
        // Resolves the login from the request, then reloads the full CylaVanUser from the user
        // cache by id; it returns null when nobody is logged in.
        LunaUserBase user = (LunaUserBase) LunaLoginContext.getUserDetails(requestEnv);
        if (user != null) {
            ICylaVanUserCacheLogic logic = (ICylaVanUserCacheLogic) getService(ICylaVanUserCacheLogic.class);
            return (CylaVanUser) logic.getValueFromCache(user.getId());
        } else {
            return null;
        }
    }
}
