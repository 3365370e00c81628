/*
 * Receives the user's browser when the gateway sends it back to CBK_PAY_RETURN_DO after paying.
 * PayServlet does the shared processing with the CBK_PAY type and this class's logger. postHandle
 * then sends the user on to the recharge result page.
 */
package cylavan.core.fund.recharge.online.cbkpay;

import java.io.IOException;
import java.util.Map;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import cylavan.core.fund.recharge.online.PayServlet;
import cylavan.core.fund.recharge.online.PaySystemType;
import cylavan.core.fund.recharge.online.RechargeOnlineState;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 网银在线-网关版-用户返回
 *
 */

@WebServlet(name = "CbkpayServletReturn", urlPatterns = { ICylaVanRechargeOnlineCbkpayLogic.CBK_PAY_RETURN_DO })
public class CbkpayServletReturn extends PayServlet {
    
    private static final long serialVersionUID = 7955878871156890040L;
    
    // Same "cbk" logger name as the notify servlet, so both gateway entry points log together.
    private final Log _logger = LogFactory.getLog("cbk");
    
    @Override
    protected Log getLogger() {
        return this._logger;
    }
    
    @Override
    protected PaySystemType getPaySystemType() {
        return PaySystemType.CBK_PAY;
    }
    
    @Override
    protected void postHandle(HttpServletRequest req, HttpServletResponse resp, RechargeOnlineState result,
            Map<String, String> feedbackData) throws IOException {
        // On UNDEFINED nothing is written and no redirect happens. Any other state redirects to
        // the URL that getRechargeResultURL builds from the feedback.
        if (result != RechargeOnlineState.UNDEFINED) {
            // 重定向到充值结果页面
            resp.sendRedirect(getRechargeResultURL(feedbackData));
        }
    }
    
}
