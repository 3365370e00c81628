/*
 * Abstract base servlet for payment gateway callbacks. GET and POST both go to doPost, which
 * copies every request parameter into a map, logs it, and has the logic service process it for the
 * subclass's pay system at the current time. The resulting state then goes to the subclass's
 * postHandle to write the response. Subclasses can also build the user-facing result URL from the
 * callback data.
 */
package cylavan.core.fund.recharge.online;

import java.io.IOException;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import luna.core.LunaApp;
import luna.core.web.WebToolBean;
import luna.core.web.servlet.LunaServletBase;
import luna.util.StrUtil;
import luna.util.WebEnv;
import luna.util.web.WebUtil;

import org.apache.commons.logging.Log;

public abstract class PayServlet extends LunaServletBase {
 
	/**
	 * Cached result URL root; it is rebuilt whenever it is still empty.
	 */
	private String _rechargeResultURLRoot;

	protected abstract PaySystemType getPaySystemType();

	protected abstract Log getLogger();

	/**
	 * 获取充值结果给用户返回的URL根地址
	 * @return
	 */
	protected String getRechargeResultURLRoot(){
		if(!StrUtil.hasText(_rechargeResultURLRoot)){
			WebToolBean webToolBean = LunaApp.SINGLETON.getUiBean(WebToolBean.class);
			// Joined with no slash in between, so the config value must start with "/": a root R
			// and the value "/r.htm" give "R/r.htm".
			_rechargeResultURLRoot = webToolBean.getWebUrlRootNoEndSlash() + WebEnv.SINGLETON.getConfig("web_recharge_result_url");
		}
		return _rechargeResultURLRoot;
	}
	
	/**
	 * 获取充值结果给用户返回的URL
	 * @param feedbackData
	 * @return
	 */
	protected String getRechargeResultURL(Map<String, String> feedbackData){
		ICylaVanRechargeOnlineLogic rechargeOnlineLogic = getLogicService(ICylaVanRechargeOnlineLogic.class);
		Long rechargeOnlineId = rechargeOnlineLogic.resolveRechargeOnlineId(feedbackData, getPaySystemType().getKey());
		// The logic service finds the recharge id from the callback data, e.g. 42 gives
		// "<root>?id=42"; a null id is formatted as "null".
		return String.format("%1$s?id=%2$s", getRechargeResultURLRoot(), rechargeOnlineId);
	}

	/**
	 * 后置操作
	 * @param req
	 * @param resp
	 * @param result
	 * @param feedbackData
	 * @throws IOException
	 */
	protected abstract void postHandle(HttpServletRequest req,
			HttpServletResponse resp, RechargeOnlineState result,
			Map<String, String> feedbackData) throws IOException;

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		doPost(req, resp);
	}

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		// Base handling runs before the callback data is read.
		super.doPost(req, resp);
		Map<String, String> feedbackData = getFeedbackData(req);
		logParams(feedbackData);
		ICylaVanRechargeOnlineLogic rechargeOnlineLogic = getLogicService(ICylaVanRechargeOnlineLogic.class);
		// The callback is stamped with the server time at receipt, not a time from the gateway.
		RechargeOnlineState result = rechargeOnlineLogic.doRechargeFeedback(feedbackData, getPaySystemType(), new Date());
		postHandle(req, resp, result, feedbackData);
	}

	/**
	 * 记录参数
	 * 
	 * @param feedbackData
	 */
	private void logParams(Map<String, String> feedbackData) {
		// Logs "key=value, " pairs at info level only. Any error is caught so logging can't stop
		// the callback from being processed.
		try {
			if (getLogger().isInfoEnabled()) {
				StringBuilder sb = new StringBuilder(500);
				for (Map.Entry<String, String> en : feedbackData
						.entrySet()) {
					sb.append(en.getKey() + "=");
					sb.append(en.getValue() + ", ");
				}
				getLogger().info(sb.toString());
			}
		} catch (Exception e) {
			getLogger().error("记录日志错误", e);
		}
	}

	/**
	 * 组装参数
	 * 
	 * @param req
	 * @return
	 */
	private Map<String, String> getFeedbackData(HttpServletRequest req) {
		// One entry per parameter name, with the value read through WebUtil. HashMap keeps no
		// parameter order.
		Map<String, String> paramsMap = new HashMap<String,String>();
		Enumeration<String> paramNames = req.getParameterNames();
		while (paramNames.hasMoreElements()) {
			String name = paramNames.nextElement();
			paramsMap.put(name, WebUtil.getParamFromRequest(name, req));
		}
		return paramsMap;
	}

}
