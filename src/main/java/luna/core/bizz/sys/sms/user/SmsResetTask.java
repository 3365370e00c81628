/*
 * Task whose action zeroes every SMS record's daily send count through the SMS info logic service
 * and returns 0.
 */
package luna.core.bizz.sys.sms.user;

import java.util.Date;

import luna.core.bizz.sys.task.LunaTaskAbstract;

import org.springframework.stereotype.Service;

@Service
public class SmsResetTask extends LunaTaskAbstract {

	@Override
	protected int doAction(Date time) {
		ILunaUserSmsInfoLogic smsInfoLogic = this.getService(ILunaUserSmsInfoLogic.class);
		smsInfoLogic.resetDaySentCount();

		return 0;
	}
}
