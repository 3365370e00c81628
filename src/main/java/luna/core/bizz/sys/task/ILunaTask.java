package luna.core.bizz.sys.task;

import org.quartz.Job;

/**
 * 任务接口
 */
public interface ILunaTask extends Job
{
	/**
	 * 获得任务执行的cron表达式
	 * @return 任务执行的cron表达式
	 */
	public String getCronExpression();
	
	/**
	 * 设置任务执行的cron表达式
	 * @param cronExpression 任务执行的cron表达式
	 */
	public void setCronExpression(String cronExpression);
}
