/*
 * Logic contract for the user-to-filter rows, adding the cache and page-from-cache abilities to
 * the base logic.
 */
package cylavan.core.user.filter.users;

import java.util.Date;
import java.util.List;

import luna.core.logic.ILogic;
import luna.core.logic.cache.ILogicCache;

import cylavan.core.user.cache.IPageFromCache;

public interface ICylaVanUserFilterUsersLogic
        extends ILogic<CylaVanUserFilterUsers>, ILogicCache,
        IPageFromCache<CylaVanUserFilterUsers> {

    public void addUserListNoTran(Long filterId, List<Long> userIds4UserFunction, Date time);

    /**
     * Deletes all rows for the filter id.
     */
    public void removeUserListNoTran(Long filterId);

    /**
     * Returns the names of the filter's users as one string.
     */
    public String getUsernameStr(Long filterId);
}
