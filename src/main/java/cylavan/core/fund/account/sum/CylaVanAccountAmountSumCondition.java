/*
 * Paging and filter condition for account totals, taking all its user-based criteria from
 * ConditionUser.
 */
package cylavan.core.fund.account.sum;

import luna.core.bizz.basicdata.user.ConditionUser;

public class CylaVanAccountAmountSumCondition extends ConditionUser<CylaVanAccountAmountSum> {

}
