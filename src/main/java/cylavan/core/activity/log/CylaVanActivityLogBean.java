/*
 * Builds one page of activity logs, filtered by request parameters, then enriches each log's
 * wrapper for display. fillActivity loads all activities the page refers to in one cached query,
 * sets each activity's handler and links it to its logs; fillUserRefferred then uses those
 * handlers to pick logs from the two referrer reward handlers and loads, in one query, the users
 * whose ids equal those logs' fkey values. The order matters because the second step reads the
 * activity and handler the first step set.
 */
package cylavan.core.activity.log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import luna.data.condition.page.LunaPage;
import luna.util.ArrayUtil;

import cylavan.core.activity.ActivityHandlerUtil;
import cylavan.core.activity.IActivityHandler;
import cylavan.core.activity.ICylaVanActivityLogic;
import cylavan.core.activity.CylaVanActivity;
import cylavan.core.activity.CylaVanActivityCondition;
import cylavan.core.activity.CylaVanActivityWrapper;
import cylavan.core.user.CylaVanUser;
import cylavan.core.user.CylaVanUserCondition;
import cylavan.core.user.WebBeanUserSupportCylaVanDefault;
import cylavan.core.user.cache.ICylaVanUserCacheLogic;
import cylavan.core.user.referrer.activity.ReferrerRewardHandlerCommonAmount;
import cylavan.core.user.referrer.activity.ReferrerRewardHandlerInterestShare;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Scope("prototype")
@Controller("cylaVanActivityLogBean")
public class CylaVanActivityLogBean extends WebBeanUserSupportCylaVanDefault<CylaVanActivityLog, ICylaVanActivityLogLogic, CylaVanActivityLogCondition>
{
	private LunaPage<CylaVanActivityLog> _activityDataLog;

	public LunaPage<CylaVanActivityLog> getActivityDataLog()
	{
		// The page is built once and reused for later calls on the same bean instance.
		if(_activityDataLog == null)
		{
			CylaVanActivityLogCondition cd = super.getPagingCondition(new CylaVanActivityLogCondition());
			cd.likeUserame(getUrlParamUname());
			cd.likeUserame(getRequestEnv().getParam("fkey"), "fkey");
			// A blank handler name adds no filter.
			cd.eqHandlerName(getRequestEnv().getParam("hname"));
			cd.queryAllDataWhenNoCondtion();
			cd.orderByDescCreatedDate();
			this._activityDataLog =  getLogicService().getPageFromCache(cd);
			fillActivity(this._activityDataLog.getItems());
			// Must follow fillActivity, which sets the activity and handler read below.
			fillUserRefferred(this._activityDataLog.getItems());
		}
		return _activityDataLog;
	}

	private void fillUserRefferred(List<CylaVanActivityLog> items)
	{
		if(!items.isEmpty())
		{
			List<CylaVanActivityLog> logs = new ArrayList<CylaVanActivityLog>();
			for(CylaVanActivityLog lg : items)
			{
				CylaVanActivityLogWrapper logWrapper = (CylaVanActivityLogWrapper)lg.getEntityWrapper();
				CylaVanActivityWrapper activityWrapper = (CylaVanActivityWrapper)logWrapper.getActivity().getEntityWrapper();
				IActivityHandler hd = activityWrapper.getHandler();
				if(hd != null)
				{
					// Exact class comparison, so subclasses of these two handlers are not
					// included.
					if(ReferrerRewardHandlerCommonAmount.class.equals(hd.getClass()) || ReferrerRewardHandlerInterestShare.class.equals(hd.getClass()))
					{
						logs.add(lg);
					}
				}
			}
			//仅包含需要处理的
			if(!logs.isEmpty())
			{
				//取得所有的fkey
				Map<Long, List<CylaVanActivityLog>> activityLogMap = ArrayUtil.toMap1ToMany("_fkey", logs);
				// Each fkey is used as a user id, so all referred users come from a single query.
				CylaVanUserCondition cd = new CylaVanUserCondition();
				cd.inUserId(ArrayUtil.toList(activityLogMap.keySet()));
				ICylaVanUserCacheLogic userCacheLogic = getLogicService(ICylaVanUserCacheLogic.class);
				List<CylaVanUser> users = userCacheLogic.getItemsFromCache(cd);
				for(CylaVanUser user : users)
				{
					// A user matches through fkey; logs whose fkey finds no user keep a null
					// referred user.
					List<CylaVanActivityLog> subLogs = activityLogMap.get(user.getCylaVanUserId());
					for(CylaVanActivityLog lg : subLogs)
					{
						CylaVanActivityLogWrapper logWrapper = (CylaVanActivityLogWrapper)lg.getEntityWrapper();
						logWrapper.setUserReferred(user);
					}
				}
			}
		}
	}

	private void fillActivity(List<CylaVanActivityLog> items)
	{
		if(!items.isEmpty())
		{
			//取得所有的activityId
			Map<Long, List<CylaVanActivityLog>> activityLogMap = ArrayUtil.toMap1ToMany("_activityId", items);
			CylaVanActivityCondition cd = new CylaVanActivityCondition();
			// One query fetches every activity on the page instead of one per log.
			cd.inIds(activityLogMap.keySet());
			ICylaVanActivityLogic activityLogic = getLogicService(ICylaVanActivityLogic.class);
			List<CylaVanActivity> activities = activityLogic.getItemsFromCache(cd);
			for(CylaVanActivity at : activities)
			{
				CylaVanActivityWrapper activityWrapper = (CylaVanActivityWrapper)at.getEntityWrapper();
				// The handler is resolved here because fillUserRefferred filters logs by it.
				activityWrapper.setHandler(ActivityHandlerUtil.getHandler(at.getHandlerName()));
				// Logs whose activity is not returned keep a null activity on their wrapper.
				List<CylaVanActivityLog> logs = activityLogMap.get(at.getCylaVanActivityId());
				for(CylaVanActivityLog lg : logs)
				{
					CylaVanActivityLogWrapper logWrapper = (CylaVanActivityLogWrapper)lg.getEntityWrapper();
					logWrapper.setActivity(at);
				}
			}
		}
	}
}
