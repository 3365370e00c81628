/*
 * Supplies the pending offline-recharge count to the pending-task tally by delegating to the
 * offline recharge logic service; the comparison date is accepted to satisfy the interface but
 * ignored.
 */
package cylavan.core.user.auth.url.task;

import java.util.Date;

import luna.core.logic.LogicAbstract;
import luna.data.EntityAbstract;

import cylavan.core.fund.recharge.offline.ICylaVanRechargeOfflineLogic;

import org.springframework.stereotype.Service;

@Service("cylaVanRechargeOfflinePendingCountLogic")
public class CylaVanRechargeOfflinePendingCountLogic extends LogicAbstract<EntityAbstract>
        implements ICylaVanPendingTaskCountLogic {

    @Override
    public int getTaskPendingCount(Date time) {
        ICylaVanRechargeOfflineLogic rechargeOfflineLogic = this.getService(ICylaVanRechargeOfflineLogic.class);
        return rechargeOfflineLogic.getRechargeOfflinePendingCount();
    }
}
