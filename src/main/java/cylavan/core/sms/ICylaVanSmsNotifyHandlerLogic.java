package cylavan.core.sms;

import java.util.Date;
import java.util.List;

import luna.core.logic.ILogic;
import luna.data.IEntity;

/**
 * 发送短信通知的处理器
 * 
 *
 */
public interface ICylaVanSmsNotifyHandlerLogic<T extends IEntity> extends ILogic<T> {
	/***
	 * 获取需要发送短信通知的记录ID
	 * @param date 日期
	 * @param maxCount 最大记录数量
	 * @return 记录ID列表
	 */
	public List<Long> getEntityIds2SendNotify(Date date, int maxCount);
	/***
	 * 发送短信通知
	 * @param date 日期
	 * @param maxCount 最大短信发送数量
	 * @return 已发送成功短信条数
	 */
	public int sendNotify(Date date, int maxCount);
}
