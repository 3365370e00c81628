/*
 * Audits a phone switch application. The base handler checks the SMS code first. The
 * auditingResult parameter is then mapped to an AuditState, and only when it is APPROVED is the
 * application reloaded by its auditingId parameter and an approval SMS sent to the old phone with
 * the approve template.
 */
package luna.core.bizz.basicdata.user.phone;

import luna.core.bizz.auditing.AuditState;
import luna.core.bizz.auditing.AuditingHandlerNeedSafePhoneVcode;
import luna.core.bizz.auditing.IAuditingLogic;

public class AuditingHandlerPhoneSwitch extends
		AuditingHandlerNeedSafePhoneVcode<LunaPhoneSwitchApplicationBeanBase> {

	public AuditingHandlerPhoneSwitch(LunaPhoneSwitchApplicationBeanBase bean, IAuditingLogic auditingLogic) {
		super(bean, auditingLogic);
	}

	@Override
	protected void doAuditing() {
		super.doAuditing();// 先验证短信
		String auditResultStr = this.getBean().getParam("auditingResult");
		AuditState auditState = AuditState.UNDEFINED.getEnum(auditResultStr);
		if (auditState == AuditState.APPROVED) {
			// 发送旧手机号短信提醒
			Long itemId = this.getBean().getParamLong("auditingId");
			// The cast holds when the bean built this handler with the phone switch logic, as
			// getAuditingHandlerInner does.
			ILunaPhoneSwitchApplicationLogic switchApplicationLogic = (ILunaPhoneSwitchApplicationLogic) this.getAuditingLogic();
			LunaPhoneSwitchApplication application = switchApplicationLogic.getEntity(itemId);
			switchApplicationLogic.sendNotifySMS2OldPhone(
					application.getUserId(),
					application.getPhoneOld(),
					application.getPhoneNew(),
					this.getBean().getCurrentTime(), 
					this.getBean().getRequestEnv().getRequest(),
					"sms_tem_switch_phone_approve_notify");
		}

	}
	
}
