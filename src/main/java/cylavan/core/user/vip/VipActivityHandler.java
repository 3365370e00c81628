/*
 * Gifts VIP to the users an activity selects. handle adds a VIP-specific user filter to the filter
 * list it is given. The base class's one-by-one loop then passes each matching user to the inner
 * handler. That handler calls giftVipTX with GIFT_ACTIVITY as the achieve type and the system user
 * as the operator.
 */
package cylavan.core.user.vip;

import java.util.Date;
import java.util.List;

import cylavan.core.activity.ActivityHandlerBase;
import cylavan.core.activity.CylaVanActivity;
import cylavan.core.sys.user.ICylaVanSystemUserLogic;
import cylavan.core.user.filter.UserFilterId;

import org.springframework.stereotype.Service;

/**
 * VIP活动
 */
@Service("vipActivityHandler")
public class VipActivityHandler extends ActivityHandlerBase implements IVipActivityHandler {

    @Override
    public String getName() {
        return "VIP活动";
    }

    @Override
    public String getDescription() {
        return "满足条件的用户赠送一年期VIP（默认用户当年只能通过活动获取一次VIP）";
    }

    private class HandlerVipForOneUser implements IHandlerForOneUser {

        @Override
        public boolean handle(CylaVanActivity activity, final Long userId, final Date time) {
            if (getLogger().isDebugEnabled()) {
                getLogger().debug(new StringBuilder().append("-------------> VIP活动处理用户Id=").append(userId).toString());
            }

            ICylaVanVipLogic vipLogic = getService(ICylaVanVipLogic.class);
            // The logic service is looked up again for every user. handle returns true whenever
            // giftVipTX returns without throwing.
            vipLogic.giftVipTX(activity, userId, VipAchieveType.GIFT_ACTIVITY, time, ICylaVanSystemUserLogic.SYSTEM_USER_ID);

            return true;
        }
    }

    @Override
    public int handle(CylaVanActivity activity, List<Long> filterIds, final Date time) {
        // The caller's list is changed in place, so a list passed in again gains another copy of
        // this filter each time.
        filterIds.add(UserFilterId.VIP_ACTIVITY_BASE);
        return handleUserOneByOne(activity, filterIds, time, new HandlerVipForOneUser());
    }

}
