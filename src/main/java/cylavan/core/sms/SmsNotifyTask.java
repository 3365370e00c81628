/*
 * Task action that runs one SMS notification pass with the default cap. The static lock stops
 * overlapping runs in this JVM from picking up the same still-flagged records.
 */
package cylavan.core.sms;

import java.util.Date;

import luna.core.bizz.sys.task.LunaTaskAbstract;

import org.springframework.stereotype.Service;

/**
 * 发送短信通知的任务
 * 如果有需要增加的短信通知内容，则需要定义一个逻辑实现ICylaVanSmsNotifyHandlerLogic接口
 *
 */
@Service
public class SmsNotifyTask extends LunaTaskAbstract {
	private static Object LOCK = new Object();
	protected int doAction(Date date) {
		synchronized (LOCK) {
			ICylaVanSmsNotifyLogic smsNotifyLogic = this
					.getService(ICylaVanSmsNotifyLogic.class);
			return smsNotifyLogic.sendNotify(date);
		}
	}

}
