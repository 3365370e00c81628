/*
 * Query condition for queue rows that can add an upper bound on the queue row id.
 */
package cylavan.core.borrowing.bid.auto.queue;

import luna.core.bizz.basicdata.user.ConditionUser;

public class CylaVanAutoBidQueueCondition extends ConditionUser<CylaVanAutoBidQueue> {
    public void ltEqId(Long id) {
        addWhereCondition(ltEq("cylaVanAutoBidQueueId", id));
    }
}
