package luna.util.web;

import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import luna.util.StrUtil;
import luna.util.vcode.ImageVcodeUtil;

public final class WebUtil {

	private WebUtil() {
	}

	/**
	 * 从JSF环境中获取HttpServletRequest
	 * 
	 * @return
	 */
	public static HttpServletRequest getRequestFromFaces() {
		FacesContext fc = FacesContext.getCurrentInstance();
		return (fc == null || fc.getExternalContext() == null) ? null : (HttpServletRequest) fc.getExternalContext()
				.getRequest();
	}

	/**
	 * 在session中存入值
	 * 
	 * @param key
	 *            键
	 * @param val
	 *            值
	 * @param request
	 *            http请求
	 * @return 是否存储成功
	 */
	public static boolean addValue2Session(String key, String val, HttpServletRequest request) {
		HttpSession session = getHttpSession(request);
		return addValue2Session(key, val, session);
	}

	/**
	 * 在session中存入值
	 * 
	 * @param key
	 * @param val
	 * @param session
	 * @return
	 */
	public static boolean addValue2Session(String key, String val, HttpSession session) {
		if (session != null) {
			session.setAttribute(key, val);
			return true;
		}
		return false;
	}

	/**
	 * 从http请求中获取HttpSession对象
	 * 
	 * @param request
	 *            http请求
	 * @return HttpSession
	 */
	private static HttpSession getHttpSession(HttpServletRequest request) {
		if (request != null) {
			return request.getSession(true);
		}
		return null;
	}

	/**
	 * 获取session中键对应的值
	 * 
	 * @param key
	 *            键
	 * @param remove
	 *            如果存在是否移除
	 * @param request
	 *            http请求
	 * @return session中键对应的值
	 */
	public static String getStringFromSession(String key, boolean remove, HttpServletRequest request) {
		HttpSession session = getHttpSession(request);
		return getStringFromSession(key, remove, session);
	}

	/**
	 * 获取session中键对应的值
	 * 
	 * @param key
	 * @param remove
	 * @param session
	 * @return
	 */
	public static String getStringFromSession(String key, boolean remove, HttpSession session) {
		if (session != null) {
			Object val = session.getAttribute(key);
			if (remove)
				session.removeAttribute(key);
			if (val != null)
				return val.toString().trim();
		}
		return "";
	}

	/**
	 * 从http请求中获取键对应的值
	 * 
	 * @param key
	 *            键
	 * @param request
	 *            http请求
	 * @return key对应的值
	 */
	public static String getParamFromRequest(String key, HttpServletRequest request) {
		if (request != null) {
			String val = request.getParameter(key);
			if (val != null)
				return val.trim();
		}
		return "";
	}

	/**
	 * 验证码是否合法
	 * 
	 * @param vcodeImage
	 *            页面填写的验证码
	 * @param request
	 *            http请求
	 * @return 判断结果
	 */
	public static boolean isVcodeImageOK(String vcodeImage, HttpServletRequest request) {
		return isVcodeImageOK(vcodeImage, getHttpSession(request));
	}

	/**
	 * 验证码是否合法
	 * 
	 * @param vcodeImage
	 * @param session
	 * @return
	 */
	public static boolean isVcodeImageOK(String vcodeImage, HttpSession session) {
		if (session != null)
			return ImageVcodeUtil.isVcodeOK(vcodeImage, session);
		return false;
	}

	/**
	 * 客户端IP地址
	 * 
	 * @param request
	 *            Http请求
	 * @return IP地址
	 */
	public static String getIP(HttpServletRequest request) {
		if (request == null)
			return "";

		String[] keys = { "X-Real-IP", "X-Forwarded-For" };
		for (String k : keys) {
			String ip = request.getHeader(k);
			if (ip == null)
				continue;
			for (String part : ip.split(",")) {
				part = part.trim();
				if (StrUtil.hasText(part) && "unknown".equalsIgnoreCase(part) == false)
					return part;
			}
		}
		return request.getRemoteAddr();
	}

}
