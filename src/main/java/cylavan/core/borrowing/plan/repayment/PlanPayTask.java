/*
 * Scheduled task that runs one batch of advance payment for expired plans and returns how many
 * became PAID, holding the lock it shares with PlanExpireTask.
 */
package cylavan.core.borrowing.plan.repayment;

import java.util.Date;

import luna.core.bizz.sys.task.LunaTaskAbstract;
import luna.util.DateUtil;

import org.springframework.stereotype.Service;

@Service
public class PlanPayTask extends LunaTaskAbstract{

	/**
	 * PlanExpireTask synchronizes on this same static monitor. Because it is a static field, it
	 * keeps the two tasks apart only within one JVM and class loader.
	 */
	public static final Object SYS_TASK_LOCK = new Object(); 
	
	@Override
	protected int doAction(Date time) {
		if (getLogger().isDebugEnabled()) {
			getLogger().debug("-------->垫付任务等待："+DateUtil.getDateFullMillisecond(time));
		}
		synchronized (SYS_TASK_LOCK) {
			if (getLogger().isDebugEnabled()) {
				getLogger().debug("-------->垫付任务执行："+DateUtil.getDateFullMillisecond(time));
			}
			ICylaVanRepaymentPlanLogic planLogic = getService(ICylaVanRepaymentPlanLogic.class);
			return planLogic.checkPlanPay(time);
		}
	}
}
