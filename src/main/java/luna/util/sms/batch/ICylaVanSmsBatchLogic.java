package luna.util.sms.batch;

import java.util.Date;

import luna.core.logic.ILogic;
import luna.data.EntityAbstract;
import luna.util.oplog.LunaOpReturn;

/**
 * P2P短信批量处理逻辑接口
 */
public interface ICylaVanSmsBatchLogic extends ILogic<EntityAbstract> {
	
	/**
	 * 设置短信群发消息
	 * @param userId 操作者Id
	 * @param smsBatchType 短信群发类型
	 * @param message 短信内容
	 * @param currentTime 当前时间
	 * @return 处理结果 
	 */
	LunaOpReturn makeSmsBatchTask(Long userId, SmsBatchType smsBatchType, String message, Date currentTime);
	
	/**
	 * 清除短信供应商的短信群发任务
	 * @param userId 操作Id
	 * @param currentTime 当前时间
	 * @return 操作结果
	 */
	LunaOpReturn cancelSmsBatchTask(Long userId, Date currentTime);

	/**
	 * 发送短信群发消息
	 * @param currentTime 当前时间
	 * @return 当前群发的用户数
	 */
	int sendSmsBatchTask(Date currentTime);

}
