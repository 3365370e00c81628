/*
 * Contract for handlers that LunaAjaxServlet picks by the hkey parameter: getKey gives that value,
 * getServletResponse the response body.
 */
package luna.core.web.servlet.ajax;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import luna.core.logic.ILogic;

public interface ILunaAjaxLogic extends ILogic {
	public String getKey();

	// return JSON string
	public String getServletResponse(HttpServletRequest request,
			ServletContext servletContext);
}
