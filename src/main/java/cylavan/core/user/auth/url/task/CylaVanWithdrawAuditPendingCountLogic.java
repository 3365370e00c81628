/*
 * Reports how many withdrawals are awaiting audit by delegating to the withdraw logic service's
 * auditing count; the comparison date is ignored.
 */
package cylavan.core.user.auth.url.task;

import java.util.Date;

import luna.core.logic.LogicAbstract;
import luna.data.EntityAbstract;

import cylavan.core.fund.withdraw.ICylaVanWithdrawLogic;

import org.springframework.stereotype.Service;

@Service("cylaVanWithdrawAuditPendingCountLogic")
public class CylaVanWithdrawAuditPendingCountLogic extends LogicAbstract<EntityAbstract>
        implements ICylaVanPendingTaskCountLogic {

    @Override
    public int getTaskPendingCount(Date time) {
        ICylaVanWithdrawLogic withdrawLogic = this.getService(ICylaVanWithdrawLogic.class);
        return withdrawLogic.getWithdrawAuditingCount();
    }
}
