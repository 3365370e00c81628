/*
 * Handles the user's browser coming back from the gateway at the path matching IPS_PAY_RETURN_DO,
 * writing to the same ips log as the notify servlet.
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
 * IPSPAY返回客户端URL
 * 
 */
@WebServlet(name = "IpspayServletReturn", urlPatterns = { "/ipspayreturn.do" })
public class IpspayServletReturn extends PayServlet {
	
	private static final long serialVersionUID = -2008620084067126831L;
	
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
		// The redirect to the result page happens only when the state is not UNDEFINED; otherwise
		// this method writes nothing to the response.
		if (result != RechargeOnlineState.UNDEFINED) {
			resp.sendRedirect(this.getRechargeResultURL(feedbackData));
		}
	}
	
}
