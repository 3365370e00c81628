/*
 * Auditing handler for identity authentication requests. Auditing proceeds only when the bean
 * passes checkAuth("R_AUDIT_IDENTITY"), otherwise it calls redirect(false). checkVcodePhone
 * returns true unconditionally.
 */
package cylavan.core.user.auth.identity;

import luna.core.bizz.auditing.AuditingHandlerNeedSafePhoneVcode;
import luna.core.bizz.auditing.IAuditingLogic;

public class AuditingHandlerIdentity extends AuditingHandlerNeedSafePhoneVcode<CylaVanAuthIdentityBean> {
	
	public AuditingHandlerIdentity(CylaVanAuthIdentityBean bean, IAuditingLogic logic){
		super(bean, logic);
	}
	
	public String auditing(){
		// 检测审核身份认证权限
		if (this.getBean().checkAuth("R_AUDIT_IDENTITY")) {
			return super.auditing();
		} else {
			return this.redirect(false);
		}
	}
	
	protected boolean checkVcodePhone(){
		return true;
	}
}
