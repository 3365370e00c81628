/*
 * Prototype-scoped Spring controller bean for online recharge notes. It adds no members and relies
 * on the generic user-support web bean, typed with the note logic and note condition.
 */
package cylavan.core.fund.recharge.online.note;

import cylavan.core.user.WebBeanUserSupportCylaVanDefault;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Scope("prototype")
@Controller("cylaVanRechargeOnlineNoteBean")
public class CylaVanRechargeOnlineNoteBean
		extends WebBeanUserSupportCylaVanDefault<CylaVanRechargeOnlineNote, ICylaVanRechargeOnlineNoteLogic, CylaVanRechargeOnlineNoteCondition> {
}
