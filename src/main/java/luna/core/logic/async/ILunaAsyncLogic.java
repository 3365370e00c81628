/*
 * Contract for a logic service that starts an ILunaAsyncRunner in the background, given a start
 * time.
 */
package luna.core.logic.async;

import java.util.Date;

import luna.core.logic.ILogic;
import luna.data.EntityAbstract;

public interface ILunaAsyncLogic extends ILogic<EntityAbstract> {
	/**
	 * 执行异步logic
	 * 
	 * @param asyncRunner
	 * @param startTime
	 */
	public void run(ILunaAsyncRunner asyncRunner, Date startTime);
}
