/*
 * Per-subsystem access point that gives services their database facade and lets them look up any
 * other service by interface class.
 */
package luna.core.logic;

import luna.core.db.IDbFacade;

/**
 * 每个子系统的Facade;
 * getDbFacade方法在LogicAbstract中使用到,
 * getService方法方便获取当前系统中任何Service
 * 
 */
public interface ILogicFacade
{
	public IDbFacade getDbFacade();
	public <T extends ILogic> T getService(Class<T> serviceClass);
}
