/*
 * Base for Quartz jobs. execute takes the current time and passes it to the subclass's doAction,
 * then debug-logs the count that doAction returns. It closes the Hibernate session whatever
 * happens. An exception from doAction is logged under the shared "lunatask" logger and not
 * rethrown, so Quartz never sees the job fail. Subclasses reach business logic through getService,
 * which looks up the "logicFacade" bean in the Spring context.
 */
package luna.core.bizz.sys.task;

import java.util.Date;

import luna.core.LunaApp;
import luna.core.logic.ILogic;
import luna.core.logic.ILogicFacade;
import luna.data.hibernate.HibernateUtil;
import luna.util.DateUtil;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

/**
 * 定时任务基类
 */
public abstract class LunaTaskAbstract implements ILunaTask
{
	/** 工程用的log */
	private static Log _logger;
	
	/** 任务执行的cron表达式 */
	private String _cronExpression;
	
	/**
	 * 初始化静态变量
	 */
	static 
	{
		_logger = LogFactory
				.getLog("lunatask");
	}
	
	/**
	 * 获得日志对象
	 * @return 日志对象
	 */
	protected static Log getLogger()
	{
		return _logger;
	}
	
	/**
	 * 实际的任务执行<br>
	 * 
	 * @param time 任务触发的时间
	 * @return 任务执行的计数
	 */
	protected abstract int doAction(Date time);
	
	/**
	 * 从logicService获一个对象<br>
	 * 
	 * @param iLogicServiceClass 约定好的类型
	 * @return 实现类对象
	 */
	@SuppressWarnings("unchecked")
	public <E extends ILogic> E getService(Class<E> iLogicServiceClass)
	{

		// The facade is looked up on every call rather than cached, so the Spring context must be
		// ready before any task runs.
		ILogicFacade logicFacade = (ILogicFacade) LunaApp.SINGLETON.getSpringContext()
				.getBean("logicFacade");
		return logicFacade.getService(iLogicServiceClass);
	}
	
	/**
	 * 得到该任务的定时策略<br>
	 * 
	 * @return cron策略
	 */
	public String getCronExpression()
	{
		return _cronExpression;
	}

	/**
	 * 设定该任务的定时策略<br>
	 * 
	 * @param cronExpression cron策略
	 */
	public void setCronExpression(String cronExpression)
	{
		 _cronExpression = cronExpression;
	}

	/**
	 * 执行TASK<br>
	 * 
	 * @see org.quartz.Job#execute(org.quartz.JobExecutionContext)
	 * 
	 * @param context quartz的context
	 * @throws JobExecutionException JobExecutionException
	 */
	@Override
	public void execute (JobExecutionContext context)
			throws JobExecutionException
	{
		try
		{
			Date time = new Date();
			// The same time value goes to doAction and to the log line, so the logged timestamp
			// matches what the task was given.
			int count = doAction(time);
			this.logRunning(time, count);
		}
		catch (Exception e)
		{
			getLogger().error("任务执行出现错误：" + e.getMessage(), e);
		}
		finally
		{
			// Runs after success and after failure alike, releasing the Hibernate session used by
			// this run.
			this.closeHibernateSession();
		}
	}
	
	/**
	 * 日志记录
	 * @param time 任务触发的时间
	 * @param count 任务执行的计数
	 */
	private void logRunning (Date time, int count) 
	{
		// Nothing is formatted when debug is off; a message reads like "--------------->[time]
		// CleanTask() count=3".
		if (getLogger().isDebugEnabled()) 
		{
			String msg = String.format("--------------->[%1$s] %2$s() count=%3$s", 
					DateUtil.getDateFullMillisecond(time), getClass()
							.getSimpleName(), count);
			getLogger().debug(msg);
		}
	}
	
	/**
	 * 关闭hibernate session
	 */
	protected void closeHibernateSession()
	{
		try
		{
			HibernateUtil.closeSession();
		}
		catch (Exception e)
		{
			// 忽略关闭session时的异常
		}
	}
}
