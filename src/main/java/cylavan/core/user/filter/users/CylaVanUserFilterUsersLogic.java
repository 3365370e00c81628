/*
 * Maintains the user-to-filter link rows. It adds one row per user id, deletes every row of a
 * filter and then clears their cache entries, and joins the names of a filter's users. Rows are
 * found through the cache by a condition on filterId.
 */
package cylavan.core.user.filter.users;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import luna.util.StrUtil;

import cylavan.core.user.cache.LogicCacheUserBeseAbstract;
import cylavan.core.user.filter.CylaVanUserFilterUsersWrapper;

import org.springframework.stereotype.Service;

@Service(value = "iCylaVanUserFilterUsersLogic")
public class CylaVanUserFilterUsersLogic
        extends
        LogicCacheUserBeseAbstract<CylaVanUserFilterUsers>
        implements
        ICylaVanUserFilterUsersLogic {

    @Override
    public void addUserListNoTran(Long filterId,
                                  List<Long> userIds4UserFunction, Date time) {
        // Each id gives a new row with no check for duplicates, so a repeated id gives repeated
        // rows; an empty list saves nothing.
        for (Long userId : userIds4UserFunction) {
            CylaVanUserFilterUsers userFilterUsers = new CylaVanUserFilterUsers();
            userFilterUsers.setCreatedDate(time);
            userFilterUsers.setUserId(userId);
            userFilterUsers.setFilterId(filterId);
            saveEntity(userFilterUsers);
        }
    }

    @Override
    public void removeUserListNoTran(Long filterId) {
        ICylaVanUserFilterUsersLogic filterUsersLogic = getService(ICylaVanUserFilterUsersLogic.class);
        CylaVanUserFilterUsersCondition cd = new CylaVanUserFilterUsersCondition();
        cd.eqUserFilterId(filterId);
        // The rows are read before the delete so their ids are still known for the cache resets
        // afterwards.
        List<CylaVanUserFilterUsers> filterUsers = filterUsersLogic.getItemsFromCache(cd);
        filterUsersLogic.removeEntity(cd);
        // Each removed row's cache entry is reset by id, so cached reads stop returning deleted
        // rows.
        for (CylaVanUserFilterUsers item : filterUsers) {
            filterUsersLogic.resetCache(item.getId());
        }
    }

    @Override
    public String getUsernameStr(Long filterId) {
        List<String> names = new ArrayList<String>();
        // A null filterId skips the query and leaves names empty.
        if (filterId != null) {
            CylaVanUserFilterUsersCondition cd = new CylaVanUserFilterUsersCondition();
            cd.eqUserFilterId(filterId);
            List<CylaVanUserFilterUsers> filterUsers = getItemsFromCache(cd);
            for (CylaVanUserFilterUsers fu : filterUsers) {
                // The cast relies on the wrapper the entity constructor installs.
                CylaVanUserFilterUsersWrapper wp = (CylaVanUserFilterUsersWrapper) fu.getEntityWrapper();
                names.add(wp.getUser().getName());
            }
        }

        // The names are handed to StrUtil.getTokens with ";" as the separator.
        return StrUtil.getTokens(names, ";");
    }
}
