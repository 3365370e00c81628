/*
 * Runs one kind of SMS notification: sendNotify takes up to maxCount flagged record ids, loads
 * each record and its user, skips users who opted out or who block messages in rest time, builds
 * the text and sends it through the SMS logic. Subclasses supply the id query, user lookup,
 * opt-out test, message text and flag clearing.
 */
package cylavan.core.sms;

import java.util.Date;
import java.util.List;

import luna.core.bizz.sys.sms.ILunaSmsLogic;
import luna.core.logic.LogicAbstract;
import luna.data.IEntity;
import luna.util.DateUtil;

import cylavan.core.user.CylaVanUser;
import cylavan.core.user.CylaVanUserWrapper;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class CylaVanSmsNotifyHandlerBaseLogic<T extends IEntity>
		extends LogicAbstract<T> implements
		ICylaVanSmsNotifyHandlerLogic<T> {
	private static Log _logger = LogFactory.getLog("SmsNotify");

	public static Log getLogger(){
		return _logger;
	}
	protected abstract CylaVanUser getUser(T item);
	protected abstract boolean isUserRejectNotify(CylaVanUserWrapper userWrapper);
	protected abstract void markHanldedSign(T item);
	protected abstract String getSms(T item, CylaVanUserWrapper userWrapper, Date time);
	
	public int sendNotify(Date time, int maxCount) {
		int count = 0;

		List<Long> itemIds = this.getEntityIds2SendNotify(time, maxCount);
		for (Long id : itemIds) {
			T item = this.getEntity(id);
			try {
				//1=====检查是否生成短信内容
				//获取用户信息
				CylaVanUser user = this.getUser(item);
				CylaVanUserWrapper userWrapper = (CylaVanUserWrapper)user.getEntityWrapper();
				
				//确认用户是否接收该类型的短信
				if(this.isUserRejectNotify(userWrapper)){
					// Opted-out records have their flag cleared without sending, so they are not
					// selected again.
					this.markHanldedSign(item);
					continue;
				}
				
				//判断休息时间是否接收短信
				if(DateUtil.isNowRest(time)){
					if(userWrapper.isSmsNotInRest())
					{
						// Left flagged and uncounted, so the record is retried on a later run
						// outside rest time.
						continue;
					}
				}
				
				String sms = this.getSms(item, userWrapper, time);
				
				//2=====发送短信
				//通过别的业务逻辑发送短信
				ILunaSmsLogic smsLogic = this.getService(ILunaSmsLogic.class);
				int result = smsLogic.sendNotifySms(user, sms, time, null);
				// Only a zero result counts as sent; any other result keeps the flag, so the
				// record is picked up again.
				if(result == 0){
					//发送成功计数
					this.markHanldedSign(item);
					count++;
				}
			} catch (Exception ex) {
				// A failure on one record is logged and the loop moves on; that record keeps its
				// flag.
				getLogger().error("发送短信通知时发生错误，item=" + item, ex);
			}
		}

		return count;
	}
}
