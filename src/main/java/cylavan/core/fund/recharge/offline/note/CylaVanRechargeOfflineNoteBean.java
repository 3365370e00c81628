/*
 * Request-scoped web bean (prototype scope) that exposes to the page whether an offline recharge
 * was submitted from the front end, by handing a request parameter to the note logic.
 */
package cylavan.core.fund.recharge.offline.note;

import cylavan.core.user.WebBeanUserSupportCylaVanDefault;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Scope("prototype")
@Controller("cylaVanRechargeOfflineNoteBean")
public class CylaVanRechargeOfflineNoteBean
	extends WebBeanUserSupportCylaVanDefault<CylaVanRechargeOfflineNote, ICylaVanRechargeOfflineNoteLogic ,CylaVanRechargeOfflineNoteCondition>
{
	/**
	 * 是否为前台发起的充值
	 * @return
	 */
	public boolean getCheckIsCoreFlag()
	{
		// The "auditingId" parameter is passed on as the offline recharge id that the note logic
		// matches against.
		Long id = this.getRequestEnv().getParamLong("auditingId");
		return this.getLogicService().getCheckIsCoreFlag(id);
	}
}
