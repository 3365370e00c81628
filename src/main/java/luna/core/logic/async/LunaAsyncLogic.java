/*
 * Starts each ILunaAsyncRunner on a new thread after giving it this service's logic facade, then
 * returns without waiting for it to finish.
 */
package luna.core.logic.async;

import java.util.Date;

import luna.core.logic.LogicAbstract;
import luna.data.EntityAbstract;
import luna.util.TestUtil;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.stereotype.Service;

@Service("iLunaAsyncLogic")
public class LunaAsyncLogic extends LogicAbstract<EntityAbstract> implements
		ILunaAsyncLogic {
	private static Log _logger = LogFactory.getLog("LunaAsyncLogic");

	@Override
	public void run(ILunaAsyncRunner asyncRunner, Date startTime) {
		// Under JUnit the runner is skipped entirely, so asynchronous work never runs in tests.
		if (TestUtil.isJunitTesting()) {
			return;
		}
		if (_logger.isDebugEnabled()) {
			_logger.debug("---------> 开始异步执行" + asyncRunner);
		}
		// The facade must be set before start so the runner's getService works on the new thread;
		// startTime is not used here.
		asyncRunner.setLogicFacade(this.getLogicFacade());
		Thread thread = new Thread(asyncRunner);
		thread.start();
		if (_logger.isDebugEnabled()) {
			_logger.debug("---------> ILunaAsyncLogic.run()执行完毕");
		}
	}
}
