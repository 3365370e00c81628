/*
 * Receives the server-to-server notify request for BAO_PAY. It supplies its logger and pay system
 * type to PayServlet, and in postHandle answers with a plain-text body chosen from the state it is
 * handed.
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
 * 宝付后台通知servlet
 */
@WebServlet(name="BaopayServletNotify", urlPatterns="/baonotify.do")
public class BaopayServletNotify extends PayServlet {

	private static final long serialVersionUID = 2558656160103886293L;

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
	protected void postHandle(final HttpServletRequest req, final HttpServletResponse resp,
	                          final RechargeOnlineState result, final Map<String, String> feedbackData)
			throws IOException {

		// Any state other than UNDEFINED, including PAY_FAILED, is answered with yes and logged
		// with its TransID; only UNDEFINED gives error.
		if (result != RechargeOnlineState.UNDEFINED) {
			// 成功更新数据
			this._logger.info(new StringBuilder("server notify OK: ").append(feedbackData.get("TransID")).toString());
			resp.getWriter().write("yes");
		} else {
			resp.getWriter().write("error");
		}
	}
}
