/*
 * Checks whether a user already has a log for an activity, and writes new log rows.
 */
package cylavan.core.activity.log;

import java.util.Date;

import cylavan.core.user.cache.LogicCacheUserBeseAbstract;

import org.springframework.stereotype.Service;

@Service("iCylaVanActivityLogLogic")
public class CylaVanActivityLogLogic extends LogicCacheUserBeseAbstract<CylaVanActivityLog> implements ICylaVanActivityLogLogic
{
	public boolean isUserHitOnceByActivity(Long userId, Long activityId)
	{
		CylaVanActivityLogCondition cd = new CylaVanActivityLogCondition();
		cd.eqUserId(userId);
		cd.eqActivityId(activityId);
		// Any row counts as a hit; with Const.LONG_NONE as the activity id, any log of the user
		// counts.
		int logCount =  getDataCount(cd);
		if(logCount > 0)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public void addActivityLogNoTran(Long userId, Long activityId, Long fkey, Date time)
	{
		CylaVanActivityLog activityLog = new CylaVanActivityLog();
		activityLog.setActivityId(activityId);
		// The created date is the caller's time, not the clock, so the record carries the time the
		// run used.
		activityLog.setCreatedDate(time);
		activityLog.setUserId(userId);
		activityLog.setFkey(fkey);
		saveEntity(activityLog);
	}
}
