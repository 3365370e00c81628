/*
 * Audit handler for phone-switch applications that runs the inherited audit only when the bean's
 * user holds R_AUDIT_PHONE_BAND.
 */
package cylavan.core.user.phone;

import luna.core.bizz.auditing.IAuditingLogic;
import luna.core.bizz.basicdata.user.phone.AuditingHandlerPhoneSwitch;

public class AuditingHandlerSwitchPhone extends
		AuditingHandlerPhoneSwitch {

	public AuditingHandlerSwitchPhone(
			CylaVanPhoneSwitchApplicationBean bean,
			IAuditingLogic auditingLogic) {
		super(bean, auditingLogic);
	}

	@Override
	public String auditing() {
		if (this.getBean().checkAuth(
				"R_AUDIT_PHONE_BAND") == true) {
			return super.auditing();
		}
		// Without that permission it redirects and audits nothing.
		return this.redirect(false);
	}

}
