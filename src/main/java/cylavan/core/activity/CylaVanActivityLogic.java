/*
 * Loads activities, attaches to each the time being checked and the handler resolved from its
 * handler name, runs the ones whose date range covers that time, and saves edited activities with
 * an operation-log entry. runActivities depends on getActivities having set the time and handler
 * on every wrapper before it calls isActivityEnabled and getHandler. Saving first writes the
 * wrapper's filter map back into the filter-id string, then persists, then resets that activity's
 * cache entry.
 */
package cylavan.core.activity;

import java.util.Date;
import java.util.List;

import luna.util.DateUtil;
import luna.util.StrUtil;
import luna.util.oplog.LunaOpLog;
import luna.util.oplog.LunaOpResult;
import luna.util.oplog.LunaOpReturn;
import luna.util.oplog.LunaOpType;

import cylavan.core.user.cache.LogicCacheUserBeseAbstract;

import org.springframework.stereotype.Service;

@Service("iCylaVanActivityLogic")
public class CylaVanActivityLogic extends LogicCacheUserBeseAbstract<CylaVanActivity> implements ICylaVanActivityLogic
{
	public CylaVanActivity getActivityByHandlerName(String handlerName)
	{
		CylaVanActivityCondition cd = new CylaVanActivityCondition();
		cd.eqHandlerName(handlerName);
		return getEntity(cd);
	}
	
	public void saveActivityTX(CylaVanActivity activity, Long userId)
	{
		doSaveVipActivity(activity, userId);
		// The cache is reset only after the save, so later cached reads return the values just
		// stored.
		resetCache(activity.getId());
	}

	@LunaOpLog(type=LunaOpType.MODIFY_ACTIVITY)
	private LunaOpReturn doSaveVipActivity(CylaVanActivity activity, Long userId) 
	{
		CylaVanActivityWrapper wrapper = (CylaVanActivityWrapper)activity.getEntityWrapper();
		// The stored string is rebuilt from the wrapper's map, so ids mapped to false are dropped;
		// a map {3:true, 5:false} is stored as "3".
		activity.setFilterIdsStr(wrapper.getFilterIdStrFromMap());
		saveEntity(activity);
		// The log text is the begin date, the end date, then the true filter ids joined by ";".
		return new LunaOpReturn(LunaOpResult.SUCCEED, activity.getId(), String.format("%1$s至%2$s;%3$s",
				DateUtil.getDateFull(activity.getBeginDate()),
				DateUtil.getDateFull(activity.getEndDate()),
				StrUtil.getTokens(wrapper.getFilterIdsTrue(), ";")), 
				userId);
	}

	public List<CylaVanActivity> getActivities(Date time) 
	{
		CylaVanActivityCondition cd = new CylaVanActivityCondition();
		cd.queryAllDataWhenNoCondtion();
		cd.orderByAscCreatedDate();
		List<CylaVanActivity> activities = getItemsFromCache(cd);
		for(CylaVanActivity activity : activities)
		{
			CylaVanActivityWrapper wrapper = (CylaVanActivityWrapper) activity.getEntityWrapper();
			// The time must be set here because isActivityEnabled compares against it.
			wrapper.setCurrentTime(time);
			wrapper.setHandler(ActivityHandlerUtil.getHandler(activity.getHandlerName()));
		}
		return activities;
	}

	public int runActivities(Date time)
	{
		int count = 0;
		List<CylaVanActivity> activities = getActivities(time);
		for(CylaVanActivity activity : activities)
		{
			CylaVanActivityWrapper wrapper = (CylaVanActivityWrapper) activity.getEntityWrapper();
			if(wrapper.isActivityEnabled())
			{
				List<Long> filterIds = wrapper.getFilterIdsTrue();
				// The result is the sum of each enabled handler's return value.
				count += wrapper.getHandler().handle(activity, filterIds, time);
			}
		}
		return count;
	}
}
