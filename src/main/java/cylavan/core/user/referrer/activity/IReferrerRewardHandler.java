package cylavan.core.user.referrer.activity;

import java.util.Date;

import cylavan.core.activity.IActivityHandler;
import cylavan.core.activity.CylaVanActivity;

/**
 * Activity handler for referrer rewards. Each user is handled in a separate transaction.
 */
public interface IReferrerRewardHandler extends IActivityHandler {

	/**
	 * 处理每个用户，需要事务。
	 * @param activity
	 * @param itemId
	 * @param time
	 * @return
	 */
	public boolean handleOneItemTX(CylaVanActivity activity, Long itemId, Date time);
}
