package cylavan.core.fund.recharge.online;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;

import luna.core.logic.ILogic;
import luna.core.logic.cache.ILogicCache;
import luna.util.oplog.LunaOpReturn;

import cylavan.core.user.cache.IPageFromCache;

/**
 * Also an ILogicCache. The make-up handler casts the logic service to this type and loads records
 * with getValueFromCache, so make-up records are read through that cache.
 */
public interface ICylaVanRechargeOnlineLogic
	extends ILogic<CylaVanRechargeOnline>, ILogicCache, IPageFromCache<CylaVanRechargeOnline>
{
	String getPaySystemKey();
	/**
	 * Takes the pay system as a string key, not as the int stored in CylaVanPayConfig.
	 */
	boolean isAvailablePaySystem(String paySystem);
	/**
	 * 获取今日充值数量（已成功）
	 * @param userId
	 * @param currentTime
	 * @return
	 */
	int getTodayRechargeDataCount
	(
		Long userId, Date currentTime
	);
	/**
	 * 获取充值提交地址
	 * @return
	 */
	String getRechargeURL(String rechargeConfig);

	/**
	 * Builds a result address for one online recharge, identified by its id.
	 */
	String getRechargeResultURL(Long rechargeOnlineId);
	/**
	 *封装提交参数
	 * @param user$id
	 * @param amount
	 * @param payConfigId
	 * @param currentTime
	 * @param exInfo 附加信息
	 * @return params是用于到支付url 的参数 返回值是若以form提交的相关参数 form表单提交的相关参数会比上面充值链接多出相关数据 若以get 提交 会放在地址后面
	 */
	Map<String, String> getFormParams
	(
		Long user$id,
		BigDecimal amount,
		Long payConfigId,
		Date currentTime,
		Map<String, String> exInfo
	);
	/**
	 *封装提交参数
	 * @param rechargeOnline
	 * @param params
	 * @param payConfig
	 * @return
	 */
	Map<String, String> getFormParams
	(
		CylaVanRechargeOnline rechargeOnline,
		CylaVanPayConfig payConfig,
		Map<String, String> params
	);
	/**
	 *获取订单id
	 * @param params
	 * @param paySystem
	 * @return
	 */
	Long resolveRechargeOnlineId
	(
		Map<String, String> params,
		String paySystem
	);
	/**
	 *封装订单号
	 * @param rechargeOnline
	 * @param paySystem
	 * @return
	 */
	String wrapOrderId
	(
		CylaVanRechargeOnline rechargeOnline,
		String paySystem
	);
	/**
	 *判断反馈信息 返回值代表充值是否完成
	 * @param params
	 * @return
	 */
	boolean isRechargeStateSuccess(Map<String, String> params);
	/**
	 *对于充值反馈的处理
	 * @param params
	 * @param paySystem
	 * @param currentTime
	 * @return
	 */
	RechargeOnlineState doRechargeFeedback
	(
		Map<String, String> params,
		PaySystemType paySystem,
		Date currentTime
	);
	/**
	 *签名校验
	 * @param paramMap
	 * @param payConfig
	 * @return
	 */
	boolean checkFeedbackSign
	(
		Map<String, String> paramMap,
		CylaVanPayConfig payConfig
	);
	/**
	 *充值补单通过
	 * @param rechargeOnlineId
	 * @param auditingNote
	 * @param auditingTime
	 * @param operator$id
	 * @return
	 */
	public LunaOpReturn rechargeOnlineMakeUpTX
	(
		Long rechargeOnlineId,
		String auditingNote,
		Date auditingTime,
		Long operator$id
	);
	/**
	 * 获取充值处理中的记录
	 * @return
	 */
	List<CylaVanRechargeOnline> getRechargePendingList();
	/**
	 * 根据支付服务商提交的参数 判断无反馈成功账号是否成功到账
	 * @param currentTime
	 * @return
	 */
	int doRechargeByTask
	(
		Date currentTime
	);
}
