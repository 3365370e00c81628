package cylavan.core.user.filter.users;

import luna.core.bizz.basicdata.user.ConditionUser;

/**
 * @domain CylaVanUserFilterUsers
 */
public class CylaVanUserFilterUsersCondition
        extends ConditionUser<CylaVanUserFilterUsers> {

    /**
     * filter等于 userFilterId
     */
    public void eqUserFilterId(Long userFilterId) {
        // "filterId" must match the filterId property of CylaVanUserFilterUsers.
        this.addWhereCondition(eq("filterId", userFilterId));
    }
}
