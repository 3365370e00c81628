/*
 * Starts Quartz schedules for tasks named in configuration. getTasks reads WebEnv's raw config map
 * and keeps keys beginning "task." whose remainder matches the simple class name of an ILunaTask
 * Spring bean. It stores each such key's value as that bean's cron expression. beginTasks gives
 * each task its own JobDetail and CronTrigger and starts the scheduler with a 20-second delay. It
 * records the scheduler in a shared set and registers LunaTaskShutdown, so endTasks stops them all
 * on exit.
 */
package luna.core.bizz.sys.task;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import luna.core.LunaApp;
import luna.util.MiscUtil;
import luna.util.TestUtil;
import luna.util.WebEnv;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.quartz.CronTrigger;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerFactory;
import org.quartz.impl.StdSchedulerFactory;

/**
 * 任务管理类<br>
 */
public final class LunaTaskUtil
{
	
	/** 配置参数中表示处理启动的定时任务配置内容的前缀 */
	private static final String CONFIG_PREFIX = "task.";
	
	/** 日志 */
	private static Log _logger;
	
	/** 处理定时任务的任务列表 */
	private static Map<Class<?>, ILunaTask> _tasks;

	/** 待运行的任务的调度 */
	private static Set<Scheduler> _schedulers;
	
	/**
	 * 静态初始化
	 */
	static
	{
		_logger = LogFactory.getLog(LunaTaskUtil.class);
		_schedulers = new HashSet<Scheduler>();
	}
	
	/**
	 * 将定时任务的配置读出，转换实现类和对应的cron时间表达式<br>
	 * @return 定时任务的实现和对应的cron时间表达式
	 */
	@SuppressWarnings("unchecked")
	public static Map<Class<?>, ILunaTask> getTasks()
	{
		if (_tasks == null)
		{
			Map<String, Object> rawConfigData = (Map<String, Object>) MiscUtil.getField("_configData", WebEnv.SINGLETON);
			Map<String, ILunaTask> allTaskData = getAllTaskClassInSystem();
			
			_tasks = new HashMap<Class<?>, ILunaTask>();
			for (Map.Entry<String, Object> en : rawConfigData.entrySet())
			{
				String key = en.getKey();
				// The value is trimmed, so "task.CleanTask= 0 0 * * * ? " yields the cron "0 0 * *
				// * ?".
				String value = en.getValue().toString().trim();
				
				if (WebEnv.SINGLETON.isKeyOfConfigFile(key))
				{
					if (key.startsWith(CONFIG_PREFIX))
					{
						// Example: key "task.CleanTask" selects the bean whose class's simple name
						// is CleanTask.
						String takeClassName = key.replace(CONFIG_PREFIX, "");
						if (allTaskData.containsKey(takeClassName))
						{
							ILunaTask task = allTaskData.get(takeClassName);
							task.setCronExpression(value);
							// beginTasks hands Quartz only this class and reads the cron
							// expression from the bean stored here.
							_tasks.put(task.getClass(), task);
						}
						else
						{
							_logger.warn("----------> " + key + "=" + value + ", 找不到对应的ILunaTask实现");
						}
					}
				}
			}
		}
		return _tasks;
	}
	
	/**
	 * 从spring容器中取得所有ILunaTask实现<br>
	 * @return 以实现类的简单类名为key的任务对象
	 */
	private static Map<String, ILunaTask> getAllTaskClassInSystem()
	{
		Map<String, ILunaTask> data = LunaApp.SINGLETON.getSpringContext()
				.getBeansOfType(ILunaTask.class);
		
		Map<String, ILunaTask> target = new HashMap<String, ILunaTask>(data.size());
		for (Map.Entry<String, ILunaTask> en : data.entrySet())
		{
			// Two beans with the same simple class name collapse into one entry, and the one
			// iterated later wins.
			String className = en.getValue().getClass().getSimpleName();
			target.put(className, en.getValue());
		}
		return target;
	}
	
	/**
	 * 启动定时任务<br>
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static void beginTasks()
	{
		// junit测试时不启动定时任务
		if (TestUtil.isJunitTesting())
		{
			return;
		}
		
		Map<Class<?>, ILunaTask> tasks = getTasks();
		System.out.println("----------> 配置了" + tasks.size() + "任务");
		
		for (Map.Entry<Class<?>, ILunaTask> en : tasks.entrySet())
		{
			Class<?> tkClass = en.getKey();
			ILunaTask tk = en.getValue();
			
			try
			{
				String tkName = tkClass.getSimpleName();
				// Every name derives from the simple class name, e.g. CleanTask, CleanTaskGroup,
				// CleanTaskTrigger and CleanTaskTriggerGroup.
				JobDetail jobDetail = new JobDetail(tkName, tkName + "Group",
						(Class) tkClass);
				CronTrigger cronTrigger = new CronTrigger(tkName + "Trigger",
						tkName + "TriggerGroup", tk.getCronExpression());
				
				SchedulerFactory schedulerFactory = new StdSchedulerFactory();
				Scheduler scheduler = schedulerFactory.getScheduler();
				scheduler.scheduleJob(jobDetail, cronTrigger);
				// The job begins firing only 20 seconds after the scheduler starts.
				scheduler.startDelayed(20);
				System.out.println("----------> 任务" + tkClass + "启动成功");
				_schedulers.add(scheduler);
			}
			catch (Exception e)
			{
				// A bad cron expression or a scheduling error is logged here, and the remaining
				// tasks still get started.
				_logger.error("----------> 启动任务" + tkClass + "发生错误，cronExpression="
						+ tk.getCronExpression() + "，错误：" + e.getMessage());
			}
		}
		
		LunaApp.SINGLETON.addAppShutdown(new LunaTaskShutdown());
	}
	
	/**
	 * 停止所有定时任务<br>
	 */
	public static void endTasks()
	{
		for (Scheduler scheduler : _schedulers)
		{
			try
			{
				scheduler.shutdown();
			}
			catch (Exception e)
			{
				_logger.error("----------> 停止任务发生错误", e);
			}
		}
		// The set is cleared so a later call does not shut down the same schedulers again.
		_schedulers.clear();
	}
}
