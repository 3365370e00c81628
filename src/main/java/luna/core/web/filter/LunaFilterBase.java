/*
 * Abstract servlet filter base that keeps the servlet context captured in init and gives
 * subclasses two lookups per request. The first is a UI bean resolved through Bean.getBean, with
 * the request wrapped as a LunaRequestEnvServlet. The second is the user whose name
 * LunaLoginContext last recorded as logged in. destroy does nothing.
 */
package luna.core.web.filter;

import javax.servlet.Filter;
import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import luna.core.bizz.basicdata.user.ILunaUserLogicBase;
import luna.core.bizz.basicdata.user.LunaUserBase;
import luna.core.bizz.basicdata.user.runtime.RuntimeUserService;
import luna.core.logic.login.LunaLoginContext;
import luna.core.ui.ILunaRequestEnv;
import luna.core.ui.IUiBean;
import luna.core.ui.LunaRequestEnvServlet;
import luna.core.web.jsf.Bean;
import luna.util.MiscUtil;

/**
 * 过滤器基类
 */
public abstract class LunaFilterBase implements Filter {
	private ServletContext _servletContext;

	public ServletContext getServletContext() {
		return _servletContext;
	}

	public void setServletContext(ServletContext servletContext) {
		_servletContext = servletContext;
	}

	private ILunaRequestEnv getRequestEnv(HttpServletRequest req) {
		return new LunaRequestEnvServlet(req);
	}

	/**
	 * Bean.getBean throws IllegalArgumentException when the derived name is not in the Spring
	 * context. The cast is unchecked, so a bean of another type fails only where the caller
	 * assigns it.
	 */
	@SuppressWarnings("unchecked")
	protected <T extends IUiBean> T getBean(Class<T> clazz,
			HttpServletRequest req) {
		String name = MiscUtil.getBeanNameFirstCharLowcase(clazz);
		return (T) Bean.getBean(name, new LunaRequestEnvServlet(req));
	}

	protected LunaUserBase getLoginUser(HttpServletRequest req) {
		ILunaUserLogicBase<LunaUserBase> logic = RuntimeUserService
				.getRuntimeUserLogic();
		String username = LunaLoginContext.getLastLoginUsername(getRequestEnv(req));

		return logic.getUserByName(username);
	}

	@Override
	public void destroy() {
	}

	/**
	 * Subclasses that override init must call this, or getServletContext stays null unless it is
	 * set directly.
	 */
	@Override
	public void init(FilterConfig filterConfig) throws ServletException {
		this.setServletContext(filterConfig.getServletContext());
	}

}
