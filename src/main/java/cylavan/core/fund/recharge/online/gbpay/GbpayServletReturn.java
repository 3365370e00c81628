/*
 * Receives the browser return from gateway pay at GB_PAY_RETURN_DO. The shared PayServlet handles
 * the feedback under the GB_PAY type and the "gb" logger, and this class then redirects to the
 * recharge result page.
 */
package cylavan.core.fund.recharge.online.gbpay;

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
 * 网关支付返回处理servlet<br>
 * 处理支付返回结果后跳转到充值结果页面
 */
@WebServlet(name = "GbpayServletReturn", urlPatterns = ICylaVanRechargeOnlineGbpayLogic.GB_PAY_RETURN_DO)
public class GbpayServletReturn extends PayServlet {
	private static final long serialVersionUID = 67953383142100026L;
	private final Log _logger = LogFactory.getLog("gb");

	@Override
	protected Log getLogger() {
		return _logger;
	}

	@Override
	protected PaySystemType getPaySystemType() {
		return PaySystemType.GB_PAY;
	}

	@Override
	protected void postHandle(HttpServletRequest req, HttpServletResponse resp, RechargeOnlineState result, Map<String, String> feedbackData) throws IOException {
		// With an UNDEFINED result this method sends no redirect and writes nothing to the
		// response.
		if (result != RechargeOnlineState.UNDEFINED) {
			resp.sendRedirect(getRechargeResultURL(feedbackData));// 跳转支付结果页面
		}
	}
}
