/*
 * Reports a request as mobile when its User-Agent contains any of the listed device markers.
 */
package luna.util.mobile;

import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

/**
 * 按User-Agent判断是否为手机浏览器
 */
public final class MobileUtil {

	/**
	 * find() matches anywhere in the header and ignores case, so "android" or "MOBILE" also count.
	 */
	private static final Pattern MOBILE = Pattern.compile("Mobile|Android|iPhone|iPod|Windows Phone|BlackBerry|Opera Mini", Pattern.CASE_INSENSITIVE);

	private MobileUtil() {
	}

	public static boolean isMobileDevice(HttpServletRequest request) {
		String agent = request.getHeader("User-Agent");
		return agent != null && MOBILE.matcher(agent).find();
	}
}
