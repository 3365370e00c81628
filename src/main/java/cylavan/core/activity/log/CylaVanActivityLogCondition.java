/*
 * Adds activity-log filters by activity id, fkey and, through a subquery on activities, handler
 * name.
 */
package cylavan.core.activity.log;

import luna.core.bizz.basicdata.user.ConditionUser;
import luna.util.Const;
import luna.util.StrUtil;

public class CylaVanActivityLogCondition extends ConditionUser<CylaVanActivityLog>
{
	public void eqActivityId(Long activityId)
	{
		// Const.LONG_NONE means no activity filter, so every activity of the user is matched.
		if(!activityId.equals(Const.LONG_NONE))
		{
			addWhereCondition(eq("activityId", activityId));	
		}
	}
	
	public void eqFkey(Long fkey)
	{
		addWhereCondition(eq("fkey", fkey));
	}
	
	public void eqHandlerName(String hanme)
	{
		if(StrUtil.hasText(hanme))
		{
			// The handler name goes through getColumnHolder as a placeholder rather than being
			// written into the query text.
			addWhereCondition(String.format(" and cylaVanActivityLog.activityId in "
					+ "(" + 
					"\t\tselect cylaVanActivity.cylaVanActivityId "
					+ "\t\tfrom CylaVanActivity cylaVanActivity "
					+ "\t\twhere cylaVanActivity.handlerName = %1$s"
					+ ") ", getColumnHolder("handlerName", hanme)));
		}
	}
}
