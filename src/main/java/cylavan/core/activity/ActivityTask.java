/*
 * Scheduled task whose action hands the given time to the activity logic's runActivities and
 * returns that method's count.
 */
package cylavan.core.activity;

import java.util.Date;

import luna.core.bizz.sys.task.LunaTaskAbstract;

import org.springframework.stereotype.Service;

@Service
public class ActivityTask extends LunaTaskAbstract {

    @Override
    protected int doAction(Date time) {
        ICylaVanActivityLogic activityLogic = getService(ICylaVanActivityLogic.class);
        return activityLogic.runActivities(time);
    }

}
