/*
 * Runs the late-fee pass for all borrows at the task's time and returns how many repayment plans
 * calculateLateFee processed. The work runs while holding PlanPayTask's shared lock object.
 */
package cylavan.core.borrowing.plan.latefee;

import java.util.Date;

import luna.core.bizz.sys.task.LunaTaskAbstract;
import luna.util.DateUtil;

import cylavan.core.borrowing.plan.repayment.PlanPayTask;

import org.springframework.stereotype.Service;

@Service
public class PlanLateFeeTask extends LunaTaskAbstract
{

	@Override
	protected int doAction( Date time )
	{
		if ( getLogger().isDebugEnabled() )
			getLogger().debug(
					"-------->计算罚息任务等待：" + DateUtil.getDateFullMillisecond( time ) );

		// 为了不与PlanPayTask发生冲突，使用sysTaskLock锁住
		synchronized ( PlanPayTask.SYS_TASK_LOCK )
		{
			// Logged after the lock is obtained, so the gap from the first debug line shows the
			// wait time.
			if ( getLogger().isDebugEnabled() )
				getLogger().debug(
						"-------->计算罚息任务执行：" + DateUtil.getDateFullMillisecond( time ) );

			// 计算逾期罚息
			ICylaVanLateFeeLogic lateFeeLogic = getService( ICylaVanLateFeeLogic.class );
			return lateFeeLogic.calculateLateFee( time );
		}
	}
}
