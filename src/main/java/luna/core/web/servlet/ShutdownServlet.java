/*
 * Ties application shutdown to the container destroying this servlet, printing a marker line
 * first.
 */
package luna.core.web.servlet;

import luna.core.LunaApp;

public class ShutdownServlet extends LunaServletBase {
	private static final long serialVersionUID = -6697258528239768552L;

	@Override
	public void destroy() {
		super.destroy();

		System.out.println("--------------> ShutdownServlet.destroy()");

		LunaApp.SINGLETON.shutdownApp();
	}
	
}
