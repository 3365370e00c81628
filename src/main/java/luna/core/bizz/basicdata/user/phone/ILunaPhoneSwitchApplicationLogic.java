/*
 * Declares the phone switch application service: filing an application, texting the old number
 * with a chosen SMS template, checking for a pending application per user, a phone uniqueness
 * check, and the count of applications awaiting audit.
 */
package luna.core.bizz.basicdata.user.phone;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;

import luna.core.bizz.auditing.IAuditingLogic;
import luna.core.bizz.basicdata.user.IWithLunaUserLogic;
import luna.core.logic.ILogic;

public interface ILunaPhoneSwitchApplicationLogic extends ILogic<LunaPhoneSwitchApplication>, IAuditingLogic, IWithLunaUserLogic {

	public void apply2SwitchPhoneTX(Long userId, String phoneOld, String phoneNew, Date currentTime, HttpServletRequest request);

	public void sendNotifySMS2OldPhone(Long userId, String phoneOld, String phoneNew, Date currentTime, HttpServletRequest request,
			String smsTemplateName);

	public boolean isHasSwitchPhoneApplicationAuditing(Long userId);

	public int getSwitchPhoneApplicationAuditPendingCount();

	public boolean checkPhoneUniqueIf(String phone);

}
