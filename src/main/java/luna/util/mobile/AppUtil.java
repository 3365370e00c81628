/*
 * Reports a request as coming from the phone app when its User-Agent contains
 * Const.APP_USER_AGENT.
 */
package luna.util.mobile;

import javax.servlet.http.HttpServletRequest;

import luna.util.Const;

/**
 * 判断请求是否来自手机APP: APP在User-Agent中带有Const.APP_USER_AGENT
 */
public final class AppUtil {

	private AppUtil() {
	}

	public static boolean isPhoneApp(HttpServletRequest request) {
		String agent = request.getHeader("User-Agent");
		return agent != null && agent.contains(Const.APP_USER_AGENT);
	}
}
