/*
 * Base servlet that gives subclasses the request environment, UI beans, the logged-in user and
 * logic services for a request. Logic services come through one facade, fetched from WebToolBean
 * on first use and then cached in the servlet instance. The GET and POST handlers here do nothing,
 * so a subclass overrides whichever method it serves.
 */
package luna.core.web.servlet;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import luna.core.LunaApp;
import luna.core.bizz.basicdata.user.ILunaUserLogicBase;
import luna.core.bizz.basicdata.user.LunaUserBase;
import luna.core.bizz.basicdata.user.runtime.RuntimeUserService;
import luna.core.logic.ILogic;
import luna.core.logic.ILogicFacade;
import luna.core.logic.login.LunaLoginContext;
import luna.core.ui.ILunaRequestEnv;
import luna.core.ui.IUiBean;
import luna.core.ui.LunaRequestEnvServlet;
import luna.core.web.WebToolBean;
import luna.core.web.jsf.Bean;
import luna.util.MiscUtil;

public abstract class LunaServletBase extends HttpServlet {
	/**
	 * Cached facade; it stays null until getLogicFacade first runs.
	 */
	private ILogicFacade _logicFacade;

	protected ILunaRequestEnv getRequestEnv(HttpServletRequest req) {
		return new LunaRequestEnvServlet(req);
	}

	protected <T extends IUiBean> T getBean(Class<T> clazz,
			HttpServletRequest req) {
		// The bean name is derived from the class, so the lookup only finds a bean registered
		// under that derived name; the cast to T is unchecked.
		String name = MiscUtil.getBeanNameFirstCharLowcase(clazz);
		return (T) Bean.getBean(name, new LunaRequestEnvServlet(req));
	}

	protected LunaUserBase getLoginUser(HttpServletRequest req) {
		ILunaUserLogicBase<LunaUserBase> logic = RuntimeUserService
				.getRuntimeUserLogic();
		// The user is found by the username the login context last recorded for this request's
		// environment, not by any parameter of the request.
		String username = LunaLoginContext
				.getLastLoginUsername(getRequestEnv(req));
		return logic.getUserByName(username);
	}

	private ILogicFacade getLogicFacade() {
		// Fetched on first use instead of at servlet init, so the app and its WebToolBean must be
		// up before the first service lookup.
		if (_logicFacade == null) {
			WebToolBean webToolBean = LunaApp.SINGLETON
					.getUiBean(WebToolBean.class);
			_logicFacade = webToolBean.getLogicFacade();
		}
		return _logicFacade;
	}

	protected <T extends ILogic> T getLogicService(Class<T> logicServiceClass) {
		return getLogicFacade().getService(logicServiceClass);
	}

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		// do nothing
	}

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		// do nothing
	}
}
