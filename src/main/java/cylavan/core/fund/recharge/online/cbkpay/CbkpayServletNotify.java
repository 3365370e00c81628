/*
 * Handles the gateway's server-to-server notification posted to CBK_PAY_NOTIFY_DO. PayServlet does
 * the shared processing, and this subclass supplies its logger and the CBK_PAY type. postHandle
 * then turns the resulting state into the plain-text reply the gateway reads.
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
 * 网银在线-网关版-服务器通知
 *
 */

@WebServlet(name = "CbkpayServletNotify", urlPatterns = { ICylaVanRechargeOnlineCbkpayLogic.CBK_PAY_NOTIFY_DO })
public class CbkpayServletNotify extends PayServlet {
    
    private static final long serialVersionUID = 6519153148321796726L;
    
    // Named "cbk", so the notify and return servlets of this gateway write to the same log.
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
        // Only UNDEFINED is answered with "error". Every other state logs the v_oid order id and
        // answers "ok".
        if (result != RechargeOnlineState.UNDEFINED) {
            this._logger.info("server notify OK: " + feedbackData.get("v_oid"));
            resp.getWriter().write("ok");
        } else {
            resp.getWriter().write("error");
        }
    }
}
