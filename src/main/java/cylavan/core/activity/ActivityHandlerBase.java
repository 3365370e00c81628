/*
 * Shared base for activity handlers: it supplies a logger on the "activity" channel and a helper
 * that applies one per-user callback to the users matched by a set of filters. handleUserOneByOne
 * asks the user-filter logic for matching ids at the given time. It runs the callback on each id
 * in turn and returns how many calls returned true.
 */
package cylavan.core.activity;

import java.util.Date;
import java.util.List;

import luna.core.logic.LogicAbstract;
import luna.data.EntityAbstract;
import luna.util.ArrayUtil;

import cylavan.core.user.filter.ICylaVanUserFilterLogic;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class ActivityHandlerBase extends LogicAbstract<EntityAbstract> implements IActivityHandler {

    private final Log _logger = LogFactory.getLog("activity");

    protected Log getLogger() {
        return _logger;
    }

    protected int handleUserOneByOne(CylaVanActivity activity, List<Long> filterIds, Date time, IHandlerForOneUser handler) {
        int count = 0;
        ICylaVanUserFilterLogic userFilterLogic = getService(ICylaVanUserFilterLogic.class);
        // getMatchingUserIds is asked for at most 50 ids, so one call processes no more than 50
        // users.
        List<Long> userIds = userFilterLogic.getMatchingUserIds(time, 50, ArrayUtil.toArray(filterIds, new Long[0]));
        if (getLogger().isDebugEnabled()) {
            getLogger().debug("---------------> 活动循环处理用户，单次最多处理50个，有" + userIds.size() + "个用户匹配，"
                + "，filterIds=" + filterIds + "，class=" + this.getClass().getSimpleName());
        }
        for (Long userId : userIds) {
            try {
                if (getLogger().isDebugEnabled()) {
                    getLogger().debug("---------------> 活动处理一个用户，用户Id=" + userId + "，class="
                        + this.getClass());
                }
                boolean isOK = handler.handle(activity, userId, time);
                if (isOK) {
                    count++;
                }
            } catch (Exception e) {
                getLogger().error("处理一个用户时发生错误，userId=" + userId, e);
            }
        }
        return count;
    }

    protected interface IHandlerForOneUser {
        boolean handle(CylaVanActivity activity, Long userId, Date time);
    }
}
