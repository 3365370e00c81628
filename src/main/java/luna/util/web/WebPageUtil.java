/*
 * Fetches pages with jsoup using a fixed user agent, a 15-second timeout and the cookies of the
 * current servlet request, so the target receives the same cookies the caller's browser sent. Each
 * public method logs failures and returns null instead of throwing. refreshPage builds on getPage
 * and writes the page HTML to a file.
 */
package luna.util.web;

import java.util.Map;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import luna.util.IoUtil;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public final class WebPageUtil {
	private static Log _logger = LogFactory.getLog(WebPageUtil.class);
	public static final String NATIVE_APP_USER_AGENT = "luna.app.userAgent56694123698";
	/**
	 * Timeout in milliseconds, passed to jsoup's timeout.
	 */
	public static final int CONNECTION_TIMEOUT = 15000;

	private WebPageUtil() {
	}

	/**
	 * 提交form表单
	 * 
	 * @param action
	 *            地址
	 * @param formData
	 *            form表单数据
	 * @param request
	 *            http请求
	 * @return 响应页面的Dom
	 */
	public static Document submitForm(String action, Map<String, String> formData, HttpServletRequest request) {
		try {
			// ignoreContentType lets a non-HTML response be parsed instead of failing.
			Connection cnn = Jsoup.connect(action).userAgent(NATIVE_APP_USER_AGENT).method(Connection.Method.POST).timeout(CONNECTION_TIMEOUT).ignoreContentType(true).data(formData);
			fillCookie(cnn, request);
			return cnn.post();
			
		} catch (Exception e) {
			_logger.error("提交表单时出现错误，action=" +  action, e);
			return null;
		}
	}

	/**
	 * 把http请求中的cookie填充到cnnection中
	 * 
	 * @param cnn
	 * @param request
	 */
	private static void fillCookie(Connection cnn, HttpServletRequest request) {
		// A null request, or a request with no cookies, leaves the connection without cookies.
		if (request == null)
			return;

		Cookie[] cookies = request.getCookies();
		if (cookies == null)
			return;

		for (Cookie cookie : cookies) {
			cnn.cookie(cookie.getName(), cookie.getValue());
		}
	}

	/**
	 * 获取页面对象Dom
	 * 
	 * @param url
	 *            网页地址
	 * @return 页面对象Dom
	 */
	public static Document getPage(String url, HttpServletRequest request) {
		try {
			Connection cnn = Jsoup.connect(url).userAgent(NATIVE_APP_USER_AGENT).timeout(CONNECTION_TIMEOUT);
			fillCookie(cnn, request);
			
			Document doc = cnn.get();
			return doc;
			
		} catch (Exception e) {
			_logger.error("获取页面时发生错误，url=" + url, e);
			return null;
			
		}
	}

	/**
	 * 生成静态文件
	 * 
	 * @param url
	 *            网页地址
	 * @param filePath
	 *            文件路径
	 * @param request
	 *            http请求，主要用于传递cookie
	 * @return 页面对象Dom
	 */
	public static Document refreshPage(String url, String filePath, HttpServletRequest request) {
		try {
			Document doc = getPage(url, request);
			// When fetching fails, no file is written and null is returned, which SiteStaticBase
			// treats as failure.
			if (doc == null) {
				_logger.error("刷新静态文件时，获取的页面对象内容为空，url=" + url + "，filePath=" + filePath);
				
			} else {
				// An exception while writing the file makes the method return null even though the
				// page was fetched.
				IoUtil.refreshFile(filePath, doc.html());
			}
			return doc;
			
		} catch (Exception e) {
			_logger.error("刷新静态文件时发生错误，url=" + url + "，filePath=" + filePath, e);
			return null;
			
		}
	}

}
