/*
 * Gives the number of identity-authentication audits still pending by fetching the identity auth
 * logic service and returning its count; the date passed in is not used.
 */
package cylavan.core.user.auth.url.task;

import java.util.Date;

import luna.core.logic.LogicAbstract;
import luna.data.EntityAbstract;

import cylavan.core.user.auth.identity.ICylaVanAuthIdentityLogic;

import org.springframework.stereotype.Service;

@Service("cylaVanIdentityAuthPendingCountLogic")
public class CylaVanIdentityAuthPendingCountLogic extends LogicAbstract<EntityAbstract>
        implements ICylaVanPendingTaskCountLogic {

    @Override
    public int getTaskPendingCount(Date time) {
        ICylaVanAuthIdentityLogic authIdentityLogic = this.getService(ICylaVanAuthIdentityLogic.class);
        return authIdentityLogic.getIdentityAuthAuditPendingCount();
    }
}
