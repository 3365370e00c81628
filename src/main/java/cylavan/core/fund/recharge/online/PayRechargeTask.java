/*
 * Scheduled task that runs the logic service's task-based recharge processing for the given time
 * and returns the int that call gives.
 */
package cylavan.core.fund.recharge.online;

import java.util.Date;

import luna.core.bizz.sys.task.LunaTaskAbstract;

import org.springframework.stereotype.Service;

/**
 * 充值任务
 *
 */
@Service
public class PayRechargeTask extends LunaTaskAbstract {

	@Override
	protected int doAction(Date time) {
		ICylaVanRechargeOnlineLogic rechargeOnlineLogic = this.getService(ICylaVanRechargeOnlineLogic.class);
		return rechargeOnlineLogic.doRechargeByTask(time);
	}

}
