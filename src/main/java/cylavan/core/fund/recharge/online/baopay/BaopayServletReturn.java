/*
 * Serves the browser return page for BAO_PAY and shares the bao logger with the notify servlet.
 * PayServlet hands postHandle the resulting state, and this class turns any known state into a
 * redirect to the recharge result page.
 */
package cylavan.core.fund.recharge.online.baopay;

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
 * 宝付前台服务
 */
@WebServlet(name="BaopayServletReturn", urlPatterns="/baoreturn.do")
public class BaopayServletReturn extends PayServlet {

	private static final long serialVersionUID = -362172040537218641L;

	private final Log _logger = LogFactory.getLog("bao");

	@Override
	protected Log getLogger() {
		return _logger;
	}

	@Override
	protected PaySystemType getPaySystemType() {
		return PaySystemType.BAO_PAY;
	}

	@Override
	protected void postHandle(final HttpServletRequest req, final HttpServletResponse resp, final RechargeOnlineState result, final Map<String, String> feedbackData)
			throws IOException {

		// When the state is UNDEFINED this method neither writes nor redirects, leaving the
		// response as it is.
		if (result != RechargeOnlineState.UNDEFINED) {
			// 成功更新数据, 跳转...
			resp.sendRedirect(getRechargeResultURL(feedbackData));
		}
	}

}
