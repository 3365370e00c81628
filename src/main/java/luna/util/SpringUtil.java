/*
 * Holds one lazily built Spring application context for the process as an enum singleton. Callers
 * register packages with addPackage, then the first getApplicationContext or initSpringContext
 * call scans them all and refreshes the context. Later calls return the same instance.
 */
package luna.util;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.AutowiredAnnotationBeanPostProcessor;
import org.springframework.context.ApplicationContext;
import org.springframework.web.context.support.AnnotationConfigWebApplicationContext;

/**
 * 
 * 说明：SPRING BEAN管理工具
 *
 *
 */
public enum SpringUtil{
	SINGLETON;
	
	private static Log logger = LogFactory.getLog(SpringUtil.class);
	
	private boolean _initialized=false;
	/**
	 * A HashSet, so repeated package names are scanned once and scan order is not kept.
	 */
	private Set<String> _packages2Scan = new HashSet<>();
	private ApplicationContext _applicationContext;
	
	/**
	 * Only packages added before the first initialization are scanned; later additions are ignored
	 * by the existing context.
	 */
	public void addPackage(String... pack) {
		_packages2Scan.addAll((Collection) ArrayUtil.toList(pack));
	}

	public ApplicationContext getApplicationContext() {
		initSpringContext();
		return _applicationContext;
	}

	public void initSpringContext(){
		// The flag is set only after doInitialize returns, so if building the context throws, the
		// next call tries again.
		if(!_initialized){
			doInitialize();
			_initialized = true;
		}
	}
	
	private void doInitialize() {
		if(logger.isDebugEnabled()){
			logger.debug("SpringContext doInitialize()...");
		}
		
		AnnotationConfigWebApplicationContext context = new AnnotationConfigWebApplicationContext();
		// Registering this post-processor explicitly makes @Autowired injection work for the
		// scanned beans.
		context.register(AutowiredAnnotationBeanPostProcessor.class);
		String[] packStrs = new String[_packages2Scan.size()];
		context.scan(_packages2Scan.toArray(packStrs));
		context.refresh();
		this._applicationContext = context;
	}

}
