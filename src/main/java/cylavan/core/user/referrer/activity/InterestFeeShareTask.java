/*
 * Scheduled task that calls the interest fee share handler once per run and returns how many plans
 * got a share.
 */
package cylavan.core.user.referrer.activity;

import java.util.Date;

import luna.core.bizz.sys.task.LunaTaskAbstract;

import org.springframework.stereotype.Service;

@Service
public class InterestFeeShareTask extends LunaTaskAbstract{

	@Override
	protected int doAction(Date now) {
		IInterestFeeShareHandler handler = this.getService(IInterestFeeShareHandler.class);
		return handler.handle(now);
	}

}
