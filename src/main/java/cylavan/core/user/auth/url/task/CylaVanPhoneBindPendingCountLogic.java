/*
 * Counts phone-switch applications awaiting audit for the pending-task tally by looking up the
 * phone switch application service and returning its pending count; the date argument plays no
 * part.
 */
package cylavan.core.user.auth.url.task;

import java.util.Date;

import luna.core.bizz.basicdata.user.phone.ILunaPhoneSwitchApplicationLogic;
import luna.core.logic.LogicAbstract;
import luna.data.EntityAbstract;

import org.springframework.stereotype.Service;

@Service("cylaVanPhoneBindPendingCountLogic")
public class CylaVanPhoneBindPendingCountLogic extends LogicAbstract<EntityAbstract>
        implements ICylaVanPendingTaskCountLogic {

    @Override
    public int getTaskPendingCount(Date time) {
        ILunaPhoneSwitchApplicationLogic phoneSwitchApplicationLogic = this
                .getService(ILunaPhoneSwitchApplicationLogic.class);
        
        return phoneSwitchApplicationLogic.getSwitchPhoneApplicationAuditPendingCount();
    }
}
