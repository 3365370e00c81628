/*
 * Servlet-side variant whose redirect returns the URL unchanged, leaving navigation to the caller
 * rather than FacesContext.
 */
package luna.core.ui;

import javax.servlet.http.HttpServletRequest;

public class LunaRequestEnvServlet extends LunaRequestEnv {

	public LunaRequestEnvServlet(HttpServletRequest request) {
		super(request);
	}

	@Override
	public String redirect(String url) {
		return url;
	}
}
