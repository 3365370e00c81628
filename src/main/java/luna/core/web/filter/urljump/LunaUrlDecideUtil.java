/*
 * Looks up the Spring bean whose name MiscUtil.getBeanNameFirstCharLowcase derives from
 * ILunaUrlDecide and returns its jump URL for the request, or null when the lookup yields null.
 */
package luna.core.web.filter.urljump;

import javax.servlet.http.HttpServletRequest;

import luna.core.LunaApp;
import luna.util.MiscUtil;

public abstract class LunaUrlDecideUtil {

	/**
	 * 获取跳转的URL，如果没有跳转，则返回null
	 * 
	 * @param request
	 * @return
	 */
	public static String getJumpURL(HttpServletRequest request) {
		String lunaUrlDecideName = MiscUtil
				.getBeanNameFirstCharLowcase(ILunaUrlDecide.class);
		ILunaUrlDecide lunaUrlDecide = (ILunaUrlDecide) LunaApp
				.SINGLETON.getSpringContext().getBean(lunaUrlDecideName);

		if (lunaUrlDecide != null) {
			return lunaUrlDecide.getJumpURL(request);
		}
		return null;
	}
}
