/*
 * Handles the pay system's background notification at GO_PAY_DO through the shared PayServlet. It
 * then answers with a plain-text body in the pipe-separated RespCode|JumpURL form, which the
 * simulation bean parses.
 */
package cylavan.core.fund.recharge.online.gopay;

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
 * 网关支付异步回调响应servlet<br>
 * 网关支付通过此servlet向luna平台发送在线充值回调结果信息
 */
@WebServlet(name = "GopayServlet", urlPatterns = ICylaVanRechargeOnlineGoPayLogic.GO_PAY_DO)
public class GopayServlet extends PayServlet {
	private static final long serialVersionUID = -6494200274253094477L;
	private final Log _logger = LogFactory.getLog("go");

	@Override
	protected Log getLogger() {
		return _logger;
	}

	@Override
	protected PaySystemType getPaySystemType() {
		return PaySystemType.GO_PAY;
	}

	@Override
	protected void postHandle(HttpServletRequest req, HttpServletResponse resp, RechargeOnlineState result, Map<String, String> feedbackData)
			throws IOException {
		String resultURL = getRechargeResultURL(feedbackData);
		// Only PAY_OK yields 0000; any other state, including UNDEFINED, is reported as 9999.
		String respCode = result == RechargeOnlineState.PAY_OK ? "0000" : "9999";
		// For example, a paid order produces RespCode=0000|JumpURL= followed by the result URL,
		// and the simulation bean splits on the pipe to read it back.
		String respData = String.format("RespCode=%1$s|JumpURL=%2$s", respCode, resultURL);// 返回报文
		if (_logger.isDebugEnabled())
			_logger.debug(respData);

		resp.getWriter().write(respData);
	}
}
