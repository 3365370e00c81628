/*
 * Ajax handler under key checkphone that answers whether a user with the given phone number
 * exists. The answer is a JSON map with one result entry holding "true" or "false".
 */
package luna.core.web.servlet.ajax.user;

import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import luna.core.bizz.basicdata.user.ILunaUserLogicBase;
import luna.core.bizz.basicdata.user.LunaUserBase;
import luna.core.bizz.basicdata.user.runtime.RuntimeUserService;
import luna.core.logic.LogicAbstract;
import luna.util.ArrayUtil;
import luna.util.JsonUtil;
import luna.util.StrUtil;

import org.springframework.stereotype.Service;

@Service("iLunaCheckPhoneExistsAjaxLogic")
public class LunaCheckPhoneExistsAjaxLogic extends LogicAbstract implements
		ILunaCheckPhoneExistsAjaxLogic {
	@Override
	public String getKey() {
		return "checkphone";
	}

	@Override
	public String getServletResponse(HttpServletRequest request,
			ServletContext servletContext) {
		String phone = request.getParameter("phone");

		Boolean result = false;
		// A value that StrUtil.isPhone rejects skips the user lookup and answers false, the same
		// answer as an unknown number.
		if (StrUtil.isPhone(phone)) {
			ILunaUserLogicBase<LunaUserBase> logic = RuntimeUserService
					.getRuntimeUserLogic();
			// Any user returned for the number counts as a match.
			result = logic.getUserByPhone(phone) != null;
		}
		Map<String, String> data = ArrayUtil.toMap(new Object[][] { { "result",
				result.toString() } });
		return JsonUtil.toJson(data);
	}
}
