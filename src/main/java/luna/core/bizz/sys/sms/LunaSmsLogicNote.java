/*
 * Builds a notice from the "sms_tem_withdraw_noteinfo" template, filling in the given user's name
 * and the amount, and sends it as an uncounted notification SMS to the user with id NOTEPHONEID.
 */
package luna.core.bizz.sys.sms;

import java.math.BigDecimal;
import java.util.Date;

import luna.core.exception.LunaLogicException;
import luna.core.logic.LogicAbstract;
import luna.data.EntityAbstract;
import luna.util.WebEnv;

import cylavan.core.user.ICylaVanUserLogic;
import cylavan.core.user.CylaVanUser;

import org.springframework.stereotype.Service;

@Service(value="iLunaSmsLogicNote")
public class LunaSmsLogicNote extends LogicAbstract<EntityAbstract> implements ILunaSmsLogicNote{

	// 接收通知短信的用户ID
	public static Long NOTEPHONEID = 2384L;

	@Override
	public void postMsgNoteFy(CylaVanUser cylaVanUser, BigDecimal amount) {
		
		String vcodePhoneMessagePattern = WebEnv.SINGLETON.getConfig("sms_tem_withdraw_noteinfo");
		
		// Both placeholders must be present, or a LunaLogicException is raised before any lookup
		// or send.
		if((!vcodePhoneMessagePattern.contains("%1$s"))||(!vcodePhoneMessagePattern.contains("%2$s")))
			throw new LunaLogicException("The vode message template must include %1$s and %2$s. now it is: "+vcodePhoneMessagePattern);
		
		ICylaVanUserLogic p2puser = this.getLogicFacade().getService(ICylaVanUserLogic.class);
		CylaVanUser user = p2puser.getUserRaw(NOTEPHONEID);
		
		// %1$s takes the user's name and %2$s the amount.
		vcodePhoneMessagePattern = String.format(vcodePhoneMessagePattern, cylaVanUser.getName(),amount);
		
		Date time = new Date();
		
		ILunaSmsLogic ils = this.getLogicFacade().getService(ILunaSmsLogic.class);
		
		// No request is passed, and nothing is sent when the recipient id resolves to no user.
		if(user!=null)
			ils.sendNotifySms(user, vcodePhoneMessagePattern, time, null);
	}
	
	
	

}
