/*
 * Query condition for borrower records, used to filter them by user id.
 */
package cylavan.core.borrowing.borrower;

import luna.core.bizz.basicdata.user.ConditionUser;

public class CylaVanBorrowerDataCondition extends ConditionUser<CylaVanBorrowerData>{
    
}
