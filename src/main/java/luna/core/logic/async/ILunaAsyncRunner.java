package luna.core.logic.async;

import luna.core.logic.ILogic;
import luna.core.logic.ILogicFacade;

/**
 * A Runnable that is given the logic facade before it starts, so run() can look up services.
 */
public interface ILunaAsyncRunner extends Runnable {
	public ILogicFacade getLogicFacade();

	public void setLogicFacade(ILogicFacade logicFacade);

	/**
	 * We can use it in subclass
	 * 
	 * @param iLogicServiceClass
	 * @return
	 */
	public <T extends ILogic> T getService(Class<T> iLogicServiceClass);
}
