/*
 * Servlet filter that passes each request down the chain and then closes the session held by
 * HibernateUtil, whether the chain returned normally or threw.
 */
package luna.core.web;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import luna.data.hibernate.HibernateUtil;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class HibernateCleanOnRequestFilter implements Filter {
	private static final Log logger = LogFactory.getLog(HibernateCleanOnRequestFilter.class);

	@Override
	public void destroy() {
	}

	/**
	 * IO and servlet exceptions are logged and rethrown unchanged so the container still sees the
	 * failure. Runtime exceptions pass through without logging but still reach the finally block.
	 */
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain filterChain) throws IOException, ServletException {
		try {
			filterChain.doFilter(request, response);
		} catch (IOException iOException) {
			logger.error("HibernateCleanOnRequestFilter doFiler Error", iOException);
			throw iOException;
		} catch (ServletException servletException) {
			logger.error("HibernateCleanOnRequestFilter doFiler Error", servletException);
			throw servletException;
		} finally {
			// A failure while closing is only logged, so it cannot replace an exception already
			// propagating from the chain.
			try {
				HibernateUtil.closeSession();
			} catch (Exception e) {
				logger.error("HibernateUtil.clearSession() Error", e);
			}
		}
	}

	@Override
	public void init(FilterConfig filterConfig) throws ServletException {
	}
}
