/*
 * Sets up the whole web application in code at container startup in place of web.xml. onStartup
 * runs six steps in a fixed order: web config, the Spring context and database, two plain filters,
 * the Spring Security filter, the JSF servlet, then the application servlets. The order matters.
 * WebEnv must be initialised before initLunaServlet reads the private file URL from it, and the
 * LunaApp Spring context must exist before the security context takes it as parent. Filters mapped
 * with isMatchAfter=true run in registration order, so for an .xhtml request the URL jump filter
 * runs first, then the Hibernate cleanup filter, then the security chain.
 */
package luna.core.web;

import com.sun.faces.config.ConfigureListener;
import com.sun.faces.config.InitFacesContext;

import java.util.EnumSet;

import javax.faces.webapp.FacesServlet;
import javax.servlet.DispatcherType;
import javax.servlet.Filter;
import javax.servlet.FilterRegistration;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRegistration;
import javax.servlet.http.HttpServlet;

import luna.core.LunaApp;
import luna.core.web.filter.urljump.LunaFilterUrlJump;
import luna.core.web.servlet.ShutdownServlet;
import luna.core.web.servlet.ajax.LunaAjaxServlet;
import luna.core.web.servlet.file.LunaFileUploadServlet;
import luna.core.web.servlet.file.LunaOutputExcelServlet;
import luna.core.web.servlet.file.LunaPrivateFileServlet;
import luna.core.web.servlet.vcodeimage.ImageVcodeServlet;
import luna.util.WebEnv;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.web.WebApplicationInitializer;
import org.springframework.web.context.ContextLoaderListener;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.filter.DelegatingFilterProxy;

/**
 * ContextLoader, ContextLoaderListener, ConfigurableWebApplicationContext,WebApplicationInitializer 全部采用程序, 废除 web.xml 和 beans.xml 的配置
 */
public class LunaWebAppInitializer implements WebApplicationInitializer {
	private static final Log logger = LogFactory.getLog(LunaWebAppInitializer.class);

	@Override
	public void onStartup(ServletContext servletContext) throws ServletException {
		//----------------- init Config ------------------
		initWebConfig(servletContext);

		//----------------- init Spring And DB ------------------
		initSpringAndDB(servletContext);

		//----------------- init LunaFilter ------------------
		initLunaFilter(servletContext);

		//----------------- init Spring Security ------------------
		initSpringSecurity(servletContext);

		//----------------- init JSF ------------------
		initJSF(servletContext);

		//----------------- init Luna Servlet ------------------
		initLunaServlet(servletContext);
	}

	/**
	 * 初始化系统及单例对象
	 * 
	 * @param servletContext
	 *            Context
	 */
	private void initWebConfig(ServletContext servletContext) {
		//----------------- init servlet Config ------------------
		WebEnv.SINGLETON.init(servletContext);
	}

	/**
	 * 初始化 Spring 相关配置
	 */
	private void initSpringAndDB(ServletContext servletContext) throws ServletException {
		logger.info("----------------> Spring And DB Start...");
		
		//----------------- init Spring Config ------------------
		LunaApp.SINGLETON.initApp();
		// The cast requires LunaApp to have built a WebApplicationContext. Passing that instance
		// to ContextLoaderListener makes the listener use this existing context rather than create
		// one from XML.
		WebApplicationContext webApplicationContext = (WebApplicationContext) LunaApp.SINGLETON.getSpringContext();
		// parent context is the servers context should be closed or not;
		servletContext.addListener(new ContextLoaderListener(webApplicationContext));
		
		logger.info("----------------> Spring And DB are up!");
	}

	/**
	 * initLunaFilter
	 * @param servletContext servletContext
	 */
	private void initLunaFilter(ServletContext servletContext) {
		logger.info("----------------> LunaFilterUrlJump Start...");
		//add LunaFilterUrlJump
		Filter filter = new LunaFilterUrlJump();
		// All dispatcher types are mapped, so forwards, includes, error and async dispatches to
		// .xhtml pages also pass through this filter.
		FilterRegistration.Dynamic cleaner = servletContext.addFilter("lunaFilterUrlJump", filter);
		EnumSet<DispatcherType> dispatcherTypes = EnumSet.allOf(DispatcherType.class);
		cleaner.addMappingForUrlPatterns(dispatcherTypes, true, new String[] { "*.xhtml" });
		logger.info("----------------> LunaFilterUrlJump is up!");
		
		logger.info("----------------> HibernateCleanOnRequestFilter Start...");
		//add HibernateCleanOnRequestFilter
		filter = new HibernateCleanOnRequestFilter();
		cleaner = servletContext.addFilter("hibernateCleanOnRequestFilter", filter);
		dispatcherTypes = EnumSet.allOf(DispatcherType.class);
		cleaner.addMappingForUrlPatterns(dispatcherTypes, true, new String[] { "/*" });
		logger.info("----------------> HibernateCleanOnRequestFilter is up!");
	}

	/**
	 * initSpringSecurity
	 * @param servletContext servletContext
	 */
	private void initSpringSecurity(ServletContext servletContext) {
		logger.info("----------------> Spring Security Start...");
		
		// A separate child context is built only to obtain the security filter from
		// spring-security.xml. The classpath*: prefix loads every matching file on the classpath.
		// Its parent is the LunaApp context, so security beans can reference application beans.
		ClassPathXmlApplicationContext xmlWebApplicationContext = new ClassPathXmlApplicationContext();
		xmlWebApplicationContext.setParent(LunaApp.SINGLETON.getSpringContext());
		xmlWebApplicationContext.setConfigLocation("classpath*:spring-security.xml");
		xmlWebApplicationContext.refresh();

		// This is the bean name under which the Spring Security XML namespace registers its filter
		// chain proxy.
		Filter filter = (Filter) xmlWebApplicationContext.getBean("org.springframework.security.filterChainProxy");

		// When built around a ready filter instance, DelegatingFilterProxy calls that instance
		// directly instead of looking up a bean by name.
		DelegatingFilterProxy delegatingFilterProxy = new DelegatingFilterProxy(filter);
		FilterRegistration.Dynamic springSecurityFilterChain = servletContext.addFilter("springSecurityFilterChain", delegatingFilterProxy);
		EnumSet<DispatcherType> dispatcherTypes = EnumSet.allOf(DispatcherType.class);
		// Only URLs ending in .html, .xhtml or .do pass through the security chain. Requests
		// matching none of these patterns are not seen by it.
		springSecurityFilterChain.addMappingForUrlPatterns(dispatcherTypes, true, new String[] { "*.html", "*.xhtml", "*.do" });

		xmlWebApplicationContext.close();

		logger.info("----------------> Spring Security is up!");
	}

	private void initJSF(ServletContext servletContext) throws ServletException {
		logger.info("----------------> JSF Start...");
		
		//----------------- init JSF ------------------
		InitFacesContext initFacesContext = new InitFacesContext(servletContext);
		if (initFacesContext == null) {
			throw new ServletException("Unable to initialize Mojarra");
		}
		// FacesServlet is registered under its class name and created at startup. Its *.xhtml
		// mapping matches the URL jump filter's pattern.
		ServletRegistration.Dynamic reg = servletContext.addServlet(FacesServlet.class.getName(), FacesServlet.class.getName());
		reg.addMapping(new String[] { "*.xhtml" });
		reg.setLoadOnStartup(1);

		// Mark that we have set the FacesServlet URL pattern mappings in *.xhtml
		servletContext.setAttribute("com.sun.faces.facesInitializerMappingsAdded", Boolean.TRUE);
		// Mojarra's ConfigureListener performs the JSF configuration when the servlet context is
		// initialised.
		servletContext.addListener(ConfigureListener.class);
		
		logger.info("----------------> JSF is up!");
	}

	private void initLunaServlet(ServletContext servletContext) throws ServletException {
		logger.info("----------------> begin adding Servlet...");
		//----------------- add Servlet ------------------
		addServlet(servletContext, LunaAjaxServlet.class, "/luna_ajax.do");
		addServlet(servletContext, ImageVcodeServlet.class, "/vcode_image.do");
		addServlet(servletContext, LunaFileUploadServlet.class, "/file_upload.do");
		addServlet(servletContext, LunaOutputExcelServlet.class, "/luna_excel.do");
		addServlet(servletContext, LunaPrivateFileServlet.class, WebEnv.SINGLETON.getConfig("web_private_file_url") + "/*");
		addServlet(servletContext, ShutdownServlet.class, "/nourl_matching.xx");
	}

	/**
	 * The class name is used as the registration name, so each class may be registered only once.
	 * On a repeated name, ServletContext.addServlet returns null and the following addMapping call
	 * would fail.
	 */
	private <T extends HttpServlet> void addServlet(ServletContext servletContext, Class<T> servletClass, String urlPattern) {
		ServletRegistration.Dynamic reg = servletContext.addServlet(servletClass.getName(), servletClass);
		reg.addMapping(new String[] { urlPattern });
		reg.setLoadOnStartup(1);
		logger.info("----------------> adding Servlet="+servletClass.getName()+", urlPattern="+urlPattern);
	}
}
