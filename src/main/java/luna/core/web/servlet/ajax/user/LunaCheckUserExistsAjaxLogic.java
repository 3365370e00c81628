/*
 * Ajax handler under key checkname that reports, as a JSON map with one result entry, whether a
 * username is unusable (namebad), already taken (true) or free (false).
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

@Service("iLunaCheckUserExistsAjaxLogic")
public class LunaCheckUserExistsAjaxLogic extends LogicAbstract implements
		ILunaCheckUserExistsAjaxLogic {

	@Override
	public String getKey() {
		return "checkname";
	}

	@Override
	public String getServletResponse(HttpServletRequest request,
			ServletContext servletContext) {
		String name = request.getParameter("name");

		// A missing or empty name keeps "false", the same answer as a name that is free.
		String result = Boolean.FALSE.toString();

		if (StrUtil.hasText(name)) {
			// Names that fail the registration rule get namebad before any lookup, so "true" only
			// ever means a valid name already in use.
			if (!StrUtil.isAvailableRegisterUserName(name)) {
				result = "namebad";
			} else {
				ILunaUserLogicBase<LunaUserBase> logic = RuntimeUserService
						.getRuntimeUserLogic();
				if (logic.getUserByName(name) != null) {
					result = Boolean.TRUE.toString();
				}
			}
		}
		Map<String, String> data = ArrayUtil.toMap(new Object[][] { { "result",
				result.toString() } });

		return JsonUtil.toJson(data);
	}

}
