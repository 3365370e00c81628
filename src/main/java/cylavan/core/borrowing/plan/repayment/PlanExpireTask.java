/*
 * Scheduled task that runs the plan-expiry check and returns how many plans moved to EXPIRE. It
 * synchronizes on PlanPayTask.SYS_TASK_LOCK, so an expiry run and a pay run in the same JVM never
 * overlap; the first debug line is logged before the lock is taken.
 */
package cylavan.core.borrowing.plan.repayment;

import java.util.Date;

import luna.core.bizz.sys.task.LunaTaskAbstract;
import luna.util.DateUtil;

import org.springframework.stereotype.Service;

@Service
public class PlanExpireTask extends LunaTaskAbstract{

	@Override
	protected int doAction(Date time) {
		if (getLogger().isDebugEnabled()) {
			getLogger().debug("-------->逾期任务等待："+DateUtil.getDateFullMillisecond(time));
		}
		synchronized (PlanPayTask.SYS_TASK_LOCK) {
			if (getLogger().isDebugEnabled()) {
				getLogger().debug("-------->逾期任务执行："+DateUtil.getDateFullMillisecond(time));
			}
			ICylaVanRepaymentPlanLogic planLogic = getService(ICylaVanRepaymentPlanLogic.class);
			return planLogic.checkPlanExpire(time);
		}
	}
}
