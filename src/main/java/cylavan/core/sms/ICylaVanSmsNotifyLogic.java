/*
 * Entry point for a notification run; the one-argument form uses the implementation's default cap
 * on successful sends.
 */
package cylavan.core.sms;

import java.util.Date;

import luna.core.logic.ILogic;
import luna.data.EntityAbstract;

public interface ICylaVanSmsNotifyLogic extends ILogic<EntityAbstract> {
	/***
	 * 发送短信通知
	 * @param currentDate
	 * @return 成功发送短信条数（注意：不是发送的消息数）
	 */
	public int sendNotify(Date currentDate);
	public int sendNotify(Date currentDate, int maxCountOnTime);
}
