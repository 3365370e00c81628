/*
 * Base runner that keeps the logic facade handed over by LunaAsyncLogic.run and lets subclasses
 * fetch services through it.
 */
package luna.core.logic.async;

import luna.core.logic.ILogic;
import luna.core.logic.ILogicFacade;

public abstract class LunaAsyncRunnerBase implements ILunaAsyncRunner {
	private ILogicFacade _logicFacade;

	public ILogicFacade getLogicFacade() {
		return _logicFacade;
	}

	@Override
	public void setLogicFacade(ILogicFacade logicFacade) {
		this._logicFacade = logicFacade;
	}

	/**
	 * We can use it in subclass
	 * 
	 * @param iLogicServiceClass
	 */
	@Override
	public <T extends ILogic> T getService(Class<T> iLogicServiceClass) {
		// Works only after setLogicFacade has been called; before that the facade is null and this
		// throws NullPointerException.
		return this.getLogicFacade().getService(iLogicServiceClass);
	}
}
