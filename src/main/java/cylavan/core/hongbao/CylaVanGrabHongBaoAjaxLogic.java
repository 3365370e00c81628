/*
 * Handles the asynchronous grab request registered under the key "grabHongBao". It obtains a
 * CylaVanHongBaoBean for the current request and runs one grab through grabHongBaoEx. It then
 * returns a JSON object with two string entries: the notify key the bean set, and the formatted
 * amount.
 */
package cylavan.core.hongbao;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import luna.core.logic.LogicAbstract;
import luna.core.ui.LunaRequestEnvServlet;
import luna.core.web.jsf.Bean;
import luna.util.JsonUtil;
import luna.util.MiscUtil;

import org.springframework.stereotype.Service;

/**
 * 抢红包异步逻辑实现类
 */
@Service("iCylaVanGrabHongBaoAjaxLogic")
public class CylaVanGrabHongBaoAjaxLogic extends LogicAbstract implements ICylaVanGrabHongBaoAjaxLogic {

	@Override
	public String getKey() {
		return "grabHongBao";
	}

	@Override
	public String getServletResponse(HttpServletRequest request,
			ServletContext servletContext) {
		String name = MiscUtil.getBeanNameFirstCharLowcase(CylaVanHongBaoBean.class);
		CylaVanHongBaoBean bean = (CylaVanHongBaoBean)Bean.getBean(name, new LunaRequestEnvServlet(request));
		CylaVanHongBao hongBao = bean.grabHongBaoEx();
		String notify = bean.getNotify();
		// Starts at zero so that a failed grab, where the bean returns null, still yields a
		// formatted amount. In that case the notify entry tells the client why nothing was won.
		BigDecimal amount = BigDecimal.ZERO;
		if (hongBao != null) {
			amount = hongBao.getAmount();
		}
		
		// 将要返回的变量放入一个map对象中
		Map<String, String> data = new HashMap<String, String>();
		data.put("notify", notify);
		data.put("amount", MiscUtil.getMoneyFormat(amount));
		
		// 响应字符串格式
		String responseStr = JsonUtil.toJson(data);
		return responseStr;
	}
	

}
