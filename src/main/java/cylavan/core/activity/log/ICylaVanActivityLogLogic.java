/*
 * Combines generic entity logic, caching and cached paging for activity logs with the hit check
 * and log insertion.
 */
package cylavan.core.activity.log;

import java.util.Date;

import luna.core.logic.ILogic;
import luna.core.logic.cache.ILogicCache;

import cylavan.core.user.cache.IPageFromCache;

public interface ICylaVanActivityLogLogic extends ILogic<CylaVanActivityLog> , ILogicCache, IPageFromCache<CylaVanActivityLog>
{
	boolean isUserHitOnceByActivity(Long userId, Long activityId);

	void addActivityLogNoTran(Long userId, Long activityId, Long fkey, Date time);

}
