/*
 * Receives the gateway's server-to-server notification at the path matching IPS_PAY_NOTIFY_DO.
 * PayServlet is given the IPS pay system type and the ips log, and postHandle here only records
 * the outcome.
 */
package cylavan.core.fund.recharge.online.ipspay;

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
 * IPSPAY服务器通知URL
 * 
 */
@WebServlet(name = "IpspayServletNotify", urlPatterns = { "/ipspaynotify.do" })
public class IpspayServletNotify extends PayServlet {
	
	private static final long serialVersionUID = 4220235972342237068L;
	
	private final Log _logger = LogFactory.getLog("ips");
	
	@Override
	protected Log getLogger() {
		return _logger;
	}
	
	@Override
	protected PaySystemType getPaySystemType() {
		return PaySystemType.IPS_PAY;
	}
	
	@Override
	protected void postHandle(HttpServletRequest req, HttpServletResponse resp, RechargeOnlineState result, Map<String, String> feedbackData)
			throws IOException {
		// UNDEFINED results are not logged; any other state, success or failure, logs the billno
		// from the reply. Nothing is written to the response by this method.
		if (result != RechargeOnlineState.UNDEFINED) {
			_logger.info(new StringBuilder("server notify OK: ").append(feedbackData.get("billno")).toString());
		}
	}
	
}
