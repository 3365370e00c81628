package luna.core.web.filter.urljump;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import luna.core.web.filter.LunaFilterBase;
import luna.util.StrUtil;

/**
 * 根据业务逻辑决定是否需要进行跳转，跳转目标由{@link ILunaUrlDecide}决定
 */
public class LunaFilterUrlJump extends LunaFilterBase {
	/**
	 * This set is static and shared by every instance. Entries added before init get the context
	 * path prefixed there. Entries added later are kept as given.
	 */
	private static Set<String> _dontRedirestURLs = new HashSet<String>(); // 不需要跳转的URL列表

	public static void addDontRedirestURL(String url) {
		_dontRedirestURLs.add(url);
	}

	@Override
	public void doFilter(ServletRequest request, ServletResponse response,
			FilterChain filterChain) throws IOException, ServletException {
		HttpServletRequest req = (HttpServletRequest) request;
		String currentURL = req.getRequestURI();
		// This is an exact match against getRequestURI, which includes the context path.
		if (!_dontRedirestURLs.contains(currentURL)
				&& !isJsfSpecialRequest(currentURL)) {
			// 在指定的list中无名称，并且不是jsf的特殊请求才能进行跳转功能
			String jumpURL = LunaUrlDecideUtil.getJumpURL(req);
			if (StrUtil.hasText(jumpURL)) {
				// Targets are given as .htm pages but requested as .xhtml, e.g. "/login.htm"
				// becomes "/login.xhtml". Redirecting a request that already ends with that target
				// would loop.
				String jumpURLWrapper = jumpURL.replace(".htm", ".xhtml");
				if (!currentURL.endsWith(jumpURLWrapper)) {
					// 当前请求已是跳转目标（.xhtml形式）时不再跳转
					HttpServletResponse resp = (HttpServletResponse) response;
					resp.sendRedirect(jumpURL);
					return;
				}
			}
		}
		filterChain.doFilter(request, response);
	}

	/**
	 * 判定是否为JSF的特殊请求，这些URL不能像用户的直接请求一样处理。
	 * 
	 * @param currentURL
	 * @return
	 */
	private boolean isJsfSpecialRequest(String currentURL) {
		if (StrUtil.hasText(currentURL)
				&& currentURL.contains("javax.faces.resource/jsf.js.xhtml")) {
			return true;
		}
		return false;
	}
	
	@Override
	public void init(FilterConfig filterConfig) throws ServletException {
		super.init(filterConfig);
		
		// 为不需要跳转的URL加上上下文路径
		String contextPath = this.getServletContext().getContextPath();
		Set<String> urls = new HashSet<String>(_dontRedirestURLs);
		// The set is replaced rather than edited in place, e.g. context "/app" turns "/reg.htm"
		// into "/app/reg.htm".
		_dontRedirestURLs = new HashSet<String>();
		for (String u : urls) {
			_dontRedirestURLs.add(contextPath + u);
		}
	}
}
