/*
 * Finds logic services in the Spring context by deriving the bean name from the requested
 * interface's simple name. It also holds the database facade, which Spring injects by the bean
 * name dbFacadeHibernate.
 */
package luna.core.logic;

import javax.annotation.Resource;

import luna.core.LunaApp;
import luna.core.db.IDbFacade;
import luna.core.exception.LunaLogicException;

import org.springframework.stereotype.Service;

@Service("logicFacade")
public class LogicFacade implements ILogicFacade {
	private IDbFacade _dbFacade;

	public LogicFacade() {
		super();
	}

	public IDbFacade getDbFacade() {
		return _dbFacade;
	}

	@Resource(name = "dbFacadeHibernate")
	public void setDbFacade(IDbFacade dbFacade) {
		_dbFacade = dbFacade;
	}

	/**
	 * Convenient Method
	 * 
	 * @param iLogicServiceClass
	 * @return
	 */
	public <T extends ILogic> T getService(Class<T> iLogicServiceClass) {
		String beanName = iLogicServiceClass.getSimpleName();
		// Only the first character is lower-cased. For example, ILunaAsyncLogic becomes
		// iLunaAsyncLogic, which is the @Service name given to LunaAsyncLogic.
		beanName = String.valueOf(beanName.charAt(0)).toLowerCase()
				+ beanName.substring(1);
		Object bean = LunaApp.SINGLETON.getSpringContext().getBean(beanName);
		if (bean != null) {
			// A bean that is not an ILogic raises LunaLogicException, and a null result from the
			// context yields null.
			if (bean instanceof ILogic) {
				return (T) bean;
			} else {
				throw new LunaLogicException("The bean with name=" + beanName
						+ " is not a ILogic.");
			}
		} else {
			return null;
		}
	}
}
