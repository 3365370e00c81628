/*
 * Ajax handler registered under the key "checkidnumber" that reports whether an id number can
 * still be authenticated. getServletResponse reads the "idnumber" parameter: a missing or blank
 * value yields false, otherwise the result is the negation of isIdAuthed. The answer is serialized
 * by JsonUtil from a one-entry map whose "result" value is the string "true" or "false".
 */
package cylavan.core.user.auth.identity;

import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import luna.core.logic.LogicAbstract;
import luna.util.ArrayUtil;
import luna.util.JsonUtil;
import luna.util.StrUtil;

import org.springframework.stereotype.Service;

@Service("iLunaCheckIdNumberCanAuthAjaxLogic")
public class LunaCheckIdNumberCanAuthAjaxLogic extends LogicAbstract implements ILunaCheckIdNumberCanAuthAjaxLogic {

	@Override
	public String getKey() {
		return "checkidnumber";
	}

	@Override
	public String getServletResponse(HttpServletRequest request, ServletContext servletContext) {
		String idNumber = request.getParameter("idnumber");
		Boolean result = false;
		if (StrUtil.hasText(idNumber)) {
			ICylaVanAuthIdentityLogic authIdentityLogic = (ICylaVanAuthIdentityLogic) this.getService(ICylaVanAuthIdentityLogic.class);
			result = !authIdentityLogic.isIdAuthed(idNumber);
		}
		Map<String, String> data = ArrayUtil.toMap(new Object[][] { { "result", result.toString() } });

		return JsonUtil.toJson(data);

	}

}
