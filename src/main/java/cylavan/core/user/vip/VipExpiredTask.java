/*
 * A scheduled task that hands the run time to the VIP logic's expiry check and returns the count
 * that check reports.
 */
package cylavan.core.user.vip;

import java.util.Date;

import luna.core.bizz.sys.task.LunaTaskAbstract;

import org.springframework.stereotype.Service;

/**
 * 扫描过期VIP：到期的VIP转为过期，排队的续约转为有效
 */
@Service
public class VipExpiredTask extends LunaTaskAbstract {

	@Override
	protected int doAction(Date time) {
		ICylaVanVipLogic vipLogic = getService(ICylaVanVipLogic.class);
		return vipLogic.checkVipExpired(time);
	}
}
