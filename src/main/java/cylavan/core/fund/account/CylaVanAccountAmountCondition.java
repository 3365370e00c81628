/*
 * Builds raw SQL that sums available and frozen balances under the aliases availableAmountSum and
 * frozenAmountSum. One form sums over this condition's own entity table with its current where
 * clause. The other sums per user across the recharge, common and receipt account tables for a
 * given set of user ids.
 */
package cylavan.core.fund.account;

import java.util.Set;

import luna.core.bizz.basicdata.user.ConditionUser;
import luna.util.DbUtil;

import cylavan.core.fund.account.common.CylaVanAccountCommon;
import cylavan.core.fund.account.receipt.CylaVanAccountReceipt;
import cylavan.core.fund.account.recharge.CylaVanAccountRecharge;

public class CylaVanAccountAmountCondition<T extends CylaVanAccountAmount> extends ConditionUser<T> {
    public static final String PARAM_AVAILABLE_AMOUNT_SUM = "availableAmountSum";
    public static final String PARAM_FROZEN_AMOUNT_SUM = "frozenAmountSum";

    public void aggregateFund() {
        queryAllDataWhenNoCondtion();
        // The where clause is copied into the string at this point, so every filter must be set
        // before aggregateFund is called; filters added later do not reach the SQL.
        String sql = String.format("SELECT SUM(%1$s.availableAmount) AS %2$s, SUM(%1$s.frozenAmount) AS %3$s FROM %4$s %1$s %5$s",
                getTableAlias(), PARAM_AVAILABLE_AMOUNT_SUM, PARAM_FROZEN_AMOUNT_SUM, DbUtil.getTableName(getEntityClass()), getWhere());
        setSqlAll(sql);
    }

    public void aggregateFund(Set<Long> userIds) {
        // An empty set leaves the SQL unchanged instead of building an empty IN list; a null set
        // throws NullPointerException.
        if (!userIds.isEmpty()) {
            // Only these three account tables are combined; the experience account table is not
            // part of the union.
            String unionSql = String.format("%1$s UNION ALL %2$s UNION ALL %3$s",
                    getAggregateUserAllFundSql(CylaVanAccountRecharge.class, userIds),
                    getAggregateUserAllFundSql(CylaVanAccountCommon.class, userIds),
                    getAggregateUserAllFundSql(CylaVanAccountReceipt.class, userIds));
            // Each branch already sums per user, so a user with rows in all three tables gets
            // three partial rows that the outer GROUP BY adds, e.g. available 10, 5 and 0 becomes
            // 15.
            String sql = String.format("SELECT SUM(DATA.%1$s) AS %1$s, SUM(DATA.%2$s) AS %2$s, DATA.userId AS userId FROM (%3$s) DATA GROUP BY DATA.userId",
                    PARAM_AVAILABLE_AMOUNT_SUM, PARAM_FROZEN_AMOUNT_SUM, unionSql);
            setSqlAll(sql);
        }
    }

    private String getAggregateUserAllFundSql(Class clazz, Set<Long> userIds) {
        // Each branch uses its own table's alias, so the columns and the IN filter refer to the
        // right table.
        String tableAlias = DbUtil.getTableAlias(clazz);
        return String.format("SELECT SUM(%1$s.availableAmount) AS %2$s, SUM(%1$s.frozenAmount) AS %3$s,%1$s.userId FROM %4$s %1$s WHERE 1=1 %5$s GROUP BY %1$s.userId",
                tableAlias, PARAM_AVAILABLE_AMOUNT_SUM, PARAM_FROZEN_AMOUNT_SUM, DbUtil.getTableName(clazz), inOp("userId", userIds, tableAlias, "in"));
    }
}
