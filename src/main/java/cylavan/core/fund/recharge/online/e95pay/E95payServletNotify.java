/*
 * Handles the E95_PAY gateway's server-to-server notification posted to E95_PAY_NOTIFY_DO.
 * PayServlet does the shared processing, and this subclass supplies its logger and the E95_PAY
 * type. postHandle turns the resulting state into the plain-text reply the gateway reads.
 */
package cylavan.core.fund.recharge.online.e95pay;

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
 * 95充值-服务器通知
 *
 */

@WebServlet(name = "E95payServletNotify", urlPatterns = { ICylaVanRechargeOnlineE95payLogic.E95_PAY_NOTIFY_DO })
public class E95payServletNotify extends PayServlet {
    
    private static final long serialVersionUID = 2941168119396984772L;
    
    // Named "e95", so the notify and return servlets of this gateway write to the same log.
    private final Log _logger = LogFactory.getLog("e95");
    
    @Override
    protected Log getLogger() {
        return this._logger;
    }
    
    @Override
    protected PaySystemType getPaySystemType() {
        return PaySystemType.E95_PAY;
    }
    
    @Override
    protected void postHandle(HttpServletRequest req, HttpServletResponse resp, RechargeOnlineState result,
            Map<String, String> feedbackData) throws IOException {
        // Only UNDEFINED is answered with "error". Every other state logs the BillNo and answers
        // "yes".
        if (result != RechargeOnlineState.UNDEFINED) {
            this._logger.info("server notify OK: " + feedbackData.get("BillNo"));
            resp.getWriter().write("yes");
        } else {
            resp.getWriter().write("error");
        }
    }
}
