/*
 * Shutdown hook that stops every scheduler LunaTaskUtil started.
 */
package luna.core.bizz.sys.task;

import luna.core.IAppShutdown;

/**
 * 工程退出执行的定时任务关闭
 */
public class LunaTaskShutdown implements IAppShutdown
{

	/**
	 * 程序退出时要执行停止定时任务的操作
	 */
	@Override
	public void shutdown()
	{
		LunaTaskUtil.endTasks();
	}

}
