/*
 * Records online recharge attempts and credits user accounts when a payment gateway reports
 * success, handing per-pay-system work to other ICylaVanRechargeOnlineLogic beans found in a
 * configured package. getFormParams saves a PAY_PENDING record, then asks the matching
 * implementation for the payment form parameters. doRechargeFeedback resolves the record from
 * gateway feedback, serializes work per record through a shared static lock map, and credits the
 * account. If crediting throws, the record moves to PAY_RECHARGE_PENDING, and doRechargeByTask
 * later retries the oldest such records. The lock map and the lazily built implementation map are
 * static, so all instances share them.
 */
package cylavan.core.fund.recharge.online;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import luna.core.LunaApp;
import luna.core.exception.LunaLogicException;
import luna.data.IEntity;
import luna.data.hibernate.HibernateUtil;
import luna.util.ArrayUtil;
import luna.util.DateUtil;
import luna.util.StrUtil;
import luna.util.WebEnv;
import luna.util.oplog.LunaOpLog;
import luna.util.oplog.LunaOpResult;
import luna.util.oplog.LunaOpReturn;
import luna.util.oplog.LunaOpType;

import cylavan.core.fund.account.recharge.ICylaVanAccountRechargeLogic;
import cylavan.core.fund.recharge.online.note.ICylaVanRechargeOnlineNoteLogic;
import cylavan.core.fund.recharge.online.note.CylaVanRechargeOnlineNote;
import cylavan.core.fund.recharge.online.note.CylaVanRechargeOnlineNoteCondition;
import cylavan.core.sys.user.ICylaVanSystemUserLogic;
import cylavan.core.user.cache.LogicCacheUserBeseAbstract;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.stereotype.Service;

@Service("iCylaVanRechargeOnlineLogic")
public class CylaVanRechargeOnlineLogic extends LogicCacheUserBeseAbstract<CylaVanRechargeOnline> implements ICylaVanRechargeOnlineLogic {
	private final Log _logger = LogFactory.getLog(this.getClass());

	/**
	 * One lock object per recharge record id, shared by every instance so that concurrent feedback
	 * for the same record serializes across instances.
	 */
	private static Map<Long, Object> _rechargeLocks = new ConcurrentHashMap<>();
	/**
	 * When two threads race on a new id, putIfAbsent keeps only the first object stored, and both
	 * threads then get that same object back.
	 */
	private static Object getRechargeLock(Long rechargeOnlineId) {
		if (!_rechargeLocks.containsKey(rechargeOnlineId)) {
			_rechargeLocks.putIfAbsent(rechargeOnlineId, new Object());
		}
		
		return _rechargeLocks.get(rechargeOnlineId);
	}
	
	@Override
	public Class<CylaVanRechargeOnline> getEntityClass() {
		return CylaVanRechargeOnline.class;
	}
	
	/* ************************************************* Open system ********************************************* */

	@Override
	public List<CylaVanRechargeOnline> getRechargePendingList() {
		// These are records whose crediting threw during feedback handling and now wait for the
		// retry task.
		CylaVanRechargeOnlineCondition cd = new CylaVanRechargeOnlineCondition();
		cd.inState(RechargeOnlineState.PAY_RECHARGE_PENDING);
		
		return this.getItems(cd);
	}

	@Override
	protected <E extends IEntity> void postHandleEntity(List<E> entities) {
		// Null or empty lists are skipped, so no lookup runs with an empty id set.
		if (entities != null && entities.size() > 0) {
			List<CylaVanRechargeOnline> rechargeOnlines = ArrayUtil.toList(entities);
			Map<Long, CylaVanRechargeOnline> cylaVanRechargeOnlineMap = ArrayUtil.toMap("_cylaVanRechargeOnlineId", rechargeOnlines);
			
			// fillPayConfig must run before setOrderId, because setOrderId reads the pay config
			// that fillPayConfig places on each wrapper.
			this.fillRechargeOnlineNote(cylaVanRechargeOnlineMap);
			this.fillPayConfig(rechargeOnlines);
			this.setOrderId(rechargeOnlines);
		}
	}
	
	private void setOrderId(List<CylaVanRechargeOnline> rechargeOnlines) {
		for (CylaVanRechargeOnline rechargeOnline : rechargeOnlines) {
			CylaVanRechargeOnlineWrapper wrapper = (CylaVanRechargeOnlineWrapper)rechargeOnline.getEntityWrapper();
			// A record whose pay config was not found gets no order id.
			if (wrapper.getPayConfig() != null) {
				CylaVanPayConfigWrapper payConfigWrapper = (CylaVanPayConfigWrapper)wrapper.getPayConfig().getEntityWrapper();
				String decodedMid = payConfigWrapper.getMerchantIdDecode();
				wrapper.setOrderId(this.wrapOrderId(rechargeOnline, decodedMid));
				
			}
		}
	}
	
	private void fillPayConfig(List<CylaVanRechargeOnline> cylaVanRechargeOnlines) {
		// Records are grouped by pay config id so that one query loads every config, e.g. records
		// with configs 5, 5 and 7 give the keys {5, 7}, and config 5 is then set on two records.
		Map<Long, List<CylaVanRechargeOnline>> config2CylaVanRechargeOnlineMap
			= ArrayUtil.toMap1ToMany("_payConfigId", cylaVanRechargeOnlines);
		
		CylaVanPayConfigCondition cd = new CylaVanPayConfigCondition();
		cd.inIds(config2CylaVanRechargeOnlineMap.keySet());
		ICylaVanPayConfigLogic payConfigLogic = super.getService(ICylaVanPayConfigLogic.class);
		List<CylaVanPayConfig> payConfigs = payConfigLogic.getItems(cd);
		
		for (CylaVanPayConfig config : payConfigs) {
			List<CylaVanRechargeOnline> rechargeOnlines =
					config2CylaVanRechargeOnlineMap.get(config.getId());
			for (CylaVanRechargeOnline ro : rechargeOnlines) {
				CylaVanRechargeOnlineWrapper wrapper = (CylaVanRechargeOnlineWrapper)ro.getEntityWrapper();
				wrapper.setPayConfig(config);
			}
		}
	}

	private void fillRechargeOnlineNote(Map<Long, CylaVanRechargeOnline> cylaVanRechargeOnlineMap) {
		ICylaVanRechargeOnlineNoteLogic noteLogic = super.getService(ICylaVanRechargeOnlineNoteLogic.class);
		
		CylaVanRechargeOnlineNoteCondition cd = new CylaVanRechargeOnlineNoteCondition();
		cd.inCylaVanRechargeOnlineId(cylaVanRechargeOnlineMap.keySet());
		List<CylaVanRechargeOnlineNote> notes = noteLogic.getItems(cd);
		
		// If a record has several notes, each one overwrites the last, so only the final note
		// returned stays on the wrapper.
		for (CylaVanRechargeOnlineNote n : notes) {
			CylaVanRechargeOnline rechargeOnline = cylaVanRechargeOnlineMap.get(n.getCylaVanRechargeOnlineId());
			CylaVanRechargeOnlineWrapper wrapper = (CylaVanRechargeOnlineWrapper)rechargeOnline.getEntityWrapper();
			wrapper.setCylaVanRechargeOnlineNote(n);
		}
	}
	
	/* ************************************************* Interface system ********************************************* */
	
	private static String _rechargeOnlineLogicPackgage = "cylavan.core.fund.recharge.online";
	
	/* ************************* 依赖注入接口 ******************************* */
	public void setRechargeOnlineLogicPackgage(String rechargeOnlineLogicPackgage) {
		// A blank value is ignored. Because the field is static, a new package affects all
		// instances, and the implementation map is rebuilt at once.
		if (StrUtil.hasText(rechargeOnlineLogicPackgage)) {
			_rechargeOnlineLogicPackgage = rechargeOnlineLogicPackgage;
			
			refreshRechargeLogicMap();
		}
	}
	
	/* *************************Map ******************************* */
	private static volatile	Map<String, ICylaVanRechargeOnlineLogic> _availableRechargeOnlineLogicMap = null;
	/**
	 * Built lazily on first use; the volatile field makes a map built by one thread visible to the
	 * others.
	 */
	public Map<String, ICylaVanRechargeOnlineLogic> getAvailableRechargeOnlineLogicMap() {
		if (_availableRechargeOnlineLogicMap == null) {
			refreshRechargeLogicMap();
		}
		return _availableRechargeOnlineLogicMap;
	}

	// 收集配置包下、支付系统可识别的充值实现
	private static synchronized void refreshRechargeLogicMap() {
		// The result goes into a fresh map and is assigned whole at the end, so readers never see
		// a half-filled map.
		Map<String, ICylaVanRechargeOnlineLogic> availableMap = new HashMap<>();

		Map<String, ICylaVanRechargeOnlineLogic> map =
				LunaApp.SINGLETON.getSpringContext().getBeansOfType(ICylaVanRechargeOnlineLogic.class);
		List<ICylaVanRechargeOnlineLogic> logics = new ArrayList<>();
		for (Map.Entry<String, ICylaVanRechargeOnlineLogic> en : map.entrySet()) {
			// A bean counts only if its class's package starts with the configured prefix, e.g. a
			// class in a subpackage of cylavan.core.fund.recharge.online matches the default.
			String packName = en.getValue().getClass().getPackage().getName();
			if (packName.startsWith(_rechargeOnlineLogicPackgage)) {
				logics.add(en.getValue());
			}
		}

		for (ICylaVanRechargeOnlineLogic lg : logics) {
			// Only keys that match a PaySystemType enum are kept. If two beans report the same
			// key, the one iterated later replaces the earlier one.
			if (PaySystemType.UNDEFINED.isHasMatchingEnumByKey(lg.getPaySystemKey())) {
				availableMap.put(lg.getPaySystemKey(), lg);
			}
		}
		_availableRechargeOnlineLogicMap = availableMap;
	}

	/**
	 * The id is ignored; every record gets the same configured result URL.
	 */
	public String getRechargeResultURL(Long rechargeOnlineId) {
		return WebEnv.SINGLETON.getConfig("web_recharge_result_url");
	}

	/**
	 * The base class reports the UNDEFINED key; the pay-system implementations each report their
	 * own key.
	 */
	public String getPaySystemKey() {
		return PaySystemType.UNDEFINED.getKey();
	}
	
	public boolean isAvailablePaySystem(String paySystemKey) {
		return getAvailableRechargeOnlineLogicMap().containsKey(paySystemKey);
	}

	/**
	 * Counts the user's records between the start and end of the given time's day, both bounds
	 * formatted as year-month-day and compared inclusively.
	 */
	public int getTodayRechargeDataCount(Long userId, Date time) {
		Date startOfDay = DateUtil.getDayBegin(time);
		Date endOfDay = DateUtil.getDayEnd(time);
		CylaVanRechargeOnlineCondition cd = new CylaVanRechargeOnlineCondition();
		cd.eqUserId(userId);
		cd.setUrlParamBeginDate(DateUtil.getDateYearMonthDay(startOfDay));
		cd.setUrlParamEndDate(DateUtil.getDateYearMonthDay(endOfDay));
		cd.gtEqUrlParamBeginDate();
		cd.ltEqUrlParamEndDate();
		
		return getDataCount(cd);
	}

	/**
	 * An unknown pay system key gives an empty string, not null.
	 */
	public String getRechargeURL(String paySystemKey) {
		ICylaVanRechargeOnlineLogic logic = getAvailableRechargeOnlineLogicMap().get(paySystemKey);
		if (logic != null) {
			return logic.getRechargeURL(paySystemKey);
		}
		
		return "";
	}
	
	/**
	 * The record is saved before the implementation is called, so it already has the id that the
	 * order id is built from. The pay system type is copied from the pay config.
	 */
	public Map<String, String> getFormParams(Long userId, BigDecimal amount, Long payConfigId,
									   Date time, Map<String, String> params) {
		ICylaVanPayConfigLogic payConfigLogic = super.getService(ICylaVanPayConfigLogic.class);
		CylaVanPayConfig payConfig = payConfigLogic.getEntity(payConfigId);
		
		CylaVanRechargeOnline rechargeOnline = new CylaVanRechargeOnline();
		rechargeOnline.setUserId(userId);
		rechargeOnline.setState(RechargeOnlineState.PAY_PENDING);
		rechargeOnline.setAmount(amount);
		rechargeOnline.setPayConfigId(payConfigId);
		rechargeOnline.setPaySystemType(payConfig.getPaySystem());
		rechargeOnline.setCreatedDate(time);
		
		this.saveEntityTX(rechargeOnline);
		
		ICylaVanRechargeOnlineLogic logic = getAvailableRechargeOnlineLogicMap().get(payConfig.getPaySystem().getKey());
		return logic.getFormParams(rechargeOnline, payConfig, params);
	}

	/**
	 * This throws in this class; only the pay-system implementations reached through the map
	 * supply form parameters.
	 */
	public Map<String, String> getFormParams(CylaVanRechargeOnline rechargeOnline, CylaVanPayConfig payConfig,
											 Map<String, String> params) {
		throw new LunaLogicException("不能在本类调用此方法");
	}

	/**
	 * This throws here as well; sign checks are done by the implementation picked for the
	 * feedback's pay system.
	 */
	public boolean checkFeedbackSign(Map<String, String> feedbackData, CylaVanPayConfig payConfig) {
		throw new LunaLogicException("不能在本类调用此方法");
	}

	/**
	 * Dispatches on the record's own pay system type, not on the caller's choice.
	 */
	public String wrapOrderId(CylaVanRechargeOnline rechargeOnline, String mid) {
		ICylaVanRechargeOnlineLogic logic = getAvailableRechargeOnlineLogicMap().get(rechargeOnline.getPaySystemType().getKey());
		return logic.wrapOrderId(rechargeOnline, mid);
	}
	
	public Long resolveRechargeOnlineId(Map<String, String> feedbackData, String paySystemTypeKey) {
		ICylaVanRechargeOnlineLogic logic = getAvailableRechargeOnlineLogicMap().get(paySystemTypeKey);
		return logic.resolveRechargeOnlineId(feedbackData, paySystemTypeKey);
	}

	protected String wrapOrderIdInner(CylaVanRechargeOnline rechargeOnline, String mid) {

		// The order id is the configured app name followed by the record id, e.g. app name "abc"
		// and id 42 give "abc42".
		return new StringBuilder(String.valueOf(WebEnv.SINGLETON.getConfig("key_app_name")))
				.append(rechargeOnline.getId())
				.toString();
	}

	protected Long resolveRechargeOnlineIdInner(Map<String, String> feedbackData, String paySystemTypeKey,
												String orderIdKey) {
		// Reverses wrapOrderIdInner by removing the app name and parsing the rest, e.g. "abc42"
		// gives "42" and then 42. A missing value or a remainder that is not a long gives null.
		String orderId = feedbackData.get(orderIdKey);
		if (StrUtil.hasText(orderId)) {
			String idStr = orderId.replace(WebEnv.SINGLETON.getConfig("key_app_name"), "");

			if (StrUtil.isLong(idStr)) {
				return new Long(idStr);
			}
		}

		return null;
	}

	/**
	 * This throws here; success detection belongs to each pay-system implementation.
	 */
	public boolean isRechargeStateSuccess(Map<String, String> feedbackData) {
		throw new LunaLogicException("不能在本类调用此方法");
	}

	/**
	 * Returns the state the feedback led to, or UNDEFINED when no record is found.
	 */
	public RechargeOnlineState doRechargeFeedback(Map<String, String> feedbackData,
									  PaySystemType paySystemType, Date time) {
		RechargeOnlineState result = RechargeOnlineState.UNDEFINED;
		ICylaVanRechargeOnlineLogic logic = getAvailableRechargeOnlineLogicMap().get(paySystemType.getKey());
		
		Long rechargeOnlineId = logic.resolveRechargeOnlineId(feedbackData, paySystemType.getKey());
		CylaVanRechargeOnline rechargeOnline = this.getEntityRaw(rechargeOnlineId);
		if (rechargeOnline != null) {
			// The lock is keyed by record id, so feedback for different records runs in parallel
			// while repeated callbacks for one record run one at a time.
			Object rechargeLock = getRechargeLock(rechargeOnline.getCylaVanRechargeOnlineId());

			_logger.debug("等待入账, id=" + rechargeOnline.getId());
			synchronized(rechargeLock) {
				_logger.debug("开始执行入账, id=" + rechargeOnline.getId());
				// 上面的线程在这里被阻塞，可能要执行长时间操作，醒来后要重新读取数据
				HibernateUtil.closeSession();
				// Closing the session drops any cached entity state, so this read sees what the
				// previous lock holder committed. For example, a duplicate callback then finds
				// PAY_OK and returns it instead of crediting again.
				rechargeOnline = this.getEntityRaw(rechargeOnlineId);

				result = doRechargeFeedbackInner(feedbackData, paySystemType, time, rechargeOnline);
				_logger.debug("入账结束, id=" + rechargeOnline.getId());
			}
		}
		
		return result;
	}

	private RechargeOnlineState doRechargeFeedbackInner(Map<String, String> feedbackData,
										PaySystemType paySystemType, Date time, CylaVanRechargeOnline rechargeOnline) {
		
		RechargeOnlineState result = RechargeOnlineState.UNDEFINED;
		ICylaVanRechargeOnlineLogic logic = getAvailableRechargeOnlineLogicMap().get(paySystemType.getKey());
		// Only PAY_PENDING records are credited; any other state is returned unchanged, which
		// makes repeated callbacks harmless.
		if (rechargeOnline.getState() == RechargeOnlineState.PAY_PENDING) {
			_logger.debug("状态OK, id=" + rechargeOnline.getId());
			ICylaVanPayConfigLogic payConfigLogic = super.getService(ICylaVanPayConfigLogic.class);
			CylaVanPayConfig payConfig = payConfigLogic.getEntity(rechargeOnline.getPayConfigId());
			
			// If the sign check fails, the result stays UNDEFINED and the record is left
			// untouched.
			if (logic.checkFeedbackSign(feedbackData, payConfig)) {
				if (logic.isRechargeStateSuccess(feedbackData)) {
					recharge2User(rechargeOnline, time);
					result = RechargeOnlineState.PAY_OK;
				} else {
					// PAY_FAILED is only returned; the record's stored state is not changed here.
					result = RechargeOnlineState.PAY_FAILED;
				}
			}

		} else {
			_logger.debug("状态=" + rechargeOnline.getState().getCaption() + ", id=" + rechargeOnline.getId());
			result = rechargeOnline.getState();
		}
		
		return result;
	}
	
	
	
	// 新增修改事务分离。入账失败修改为待入账。
	private boolean recharge2User(CylaVanRechargeOnline rechargeOnline, Date time) {
		// When crediting throws, the record moves to PAY_RECHARGE_PENDING and a system log entry
		// is written, so the retry task can pick it up. The cache is cleared in both outcomes.
		try {
			// 入账，使用事务
			this.doRecharge2UserTX(rechargeOnline, time);
		} catch (Exception e) {
			_logger.error("线上充值执行入账操作时发异常，id=" + rechargeOnline.getId(), e);
			// 修改状态
			this.modifyPayPending2RechargePendingTX(rechargeOnline.getCylaVanRechargeOnlineId());
			// 记录到系统操作日志
			this.logModifyAction(rechargeOnline);
			
			return true;
		} finally {
			// 异常了，就要清缓存，因为修改已经回滚了
			this.resetCache(rechargeOnline.getId());
		}

		return true;
	}

	/**
	 * On the normal feedback path the record ends in PAY_OK with an empty note.
	 */
	protected void doRecharge2UserTX(CylaVanRechargeOnline rechargeOnline, Date time) {
		this.doRecharge2UserNoTran(rechargeOnline, RechargeOnlineState.PAY_OK, "", time);
	}
	
	/**
	 * Feedback, manual make-up and the task all credit through this method, differing only in the
	 * final state and note. The account is credited first, then the record's state is saved and
	 * its cache entry cleared.
	 */
	private void doRecharge2UserNoTran(CylaVanRechargeOnline rechargeOnline,
									   RechargeOnlineState stateAfter, String note, Date time) {
		// do recharge
		ICylaVanAccountRechargeLogic rechargeLogic = super.getService(ICylaVanAccountRechargeLogic.class);
		rechargeLogic.doRechargeNoTran(rechargeOnline, note, time);
		
		rechargeOnline.setState(stateAfter);
		saveEntity(rechargeOnline);
		resetCache(rechargeOnline.getId());
	}

	private void modifyPayPending2RechargePendingTX(Long rechargeOnlineId) {
		// The record is re-read and changed only while it is still PAY_PENDING, so a state set by
		// another path is not overwritten.
		CylaVanRechargeOnline rechargeOnline = getEntityRaw(rechargeOnlineId);
		
		if (rechargeOnline.getState() == RechargeOnlineState.PAY_PENDING) {
			rechargeOnline.setState(RechargeOnlineState.PAY_RECHARGE_PENDING);
			this.saveEntity(rechargeOnline);
		}
	}

	/**
	 * The log entry is attributed to the system user, since no logged-in user triggers a callback.
	 */
	@LunaOpLog(type=LunaOpType.RECHARGE_ONLINE_PENDING)
	private LunaOpReturn logModifyAction(CylaVanRechargeOnline rechargeOnline) {
		return new LunaOpReturn(LunaOpResult.SUCCEED,
				rechargeOnline.getId(), "", ICylaVanSystemUserLogic.SYSTEM_USER_ID);
	}
	
	// ************************************* 补单 *******************************************
	@LunaOpLog(type=LunaOpType.RECHARGE_ONLINE_DONE_MANUAL)
	public LunaOpReturn rechargeOnlineMakeUpTX(Long rechargeOnlineId, String note,
							Date time, Long loginUserId) {
		// Marks the record PAY_RECHARGE_MADEUP with the caller's note, and the op log is
		// attributed to the logged-in user.
		CylaVanRechargeOnline rechargeOnline = getEntityRaw(rechargeOnlineId);
		doRecharge2UserNoTran(rechargeOnline, RechargeOnlineState.PAY_RECHARGE_MADEUP, note, time);
		return new LunaOpReturn(LunaOpResult.SUCCEED, rechargeOnlineId, "", loginUserId);
	}
	
	// ************************************* Task ********************************************
	public int doRechargeByTask(Date time) {
		// Each record is handled on its own, so a failure is logged and skipped without stopping
		// the batch; only successes are counted.
		int successCount = 0;

		List<CylaVanRechargeOnline> rechargeOnlines = this.getRechargeOnlineNeeded2doRecharge20Before();
		for (CylaVanRechargeOnline rechargeOnline : rechargeOnlines) {
			try {
				doRechargeByTaskTX(rechargeOnline, time);
				successCount++;
			} catch (Exception e) {
				_logger.error("系统任务补充入账时发送错误，rechargeOnlineId=" + rechargeOnline.getCylaVanRechargeOnlineId(), e);
			}
		}
		
		return successCount;
	}

	@LunaOpLog(type=LunaOpType.RECHARGE_ONLINE_DONE_TASK)
	private LunaOpReturn doRechargeByTaskTX(CylaVanRechargeOnline rechargeOnline, Date time) {
		// The record is re-read because it may have been credited since the list was loaded, e.g.
		// by a manual make-up. A state other than PAY_RECHARGE_PENDING throws, and that record is
		// then left out of the success count.
		rechargeOnline = this.getEntityRaw(rechargeOnline.getCylaVanRechargeOnlineId());
		if (rechargeOnline.getState() != RechargeOnlineState.PAY_RECHARGE_PENDING) {
			throw new LunaLogicException("状态不是待入账, id=" + rechargeOnline.getCylaVanRechargeOnlineId());
		}
		doRecharge2UserNoTran(rechargeOnline, RechargeOnlineState.PAY_RECHARGE_TASK, "", time);
		return new LunaOpReturn(LunaOpResult.SUCCEED,
				rechargeOnline.getCylaVanRechargeOnlineId(), "", ICylaVanSystemUserLogic.SYSTEM_USER_ID);
	}
	
	private List<CylaVanRechargeOnline> getRechargeOnlineNeeded2doRecharge20Before() {
		// Loads the first page of 20 pending records, oldest first, so each task run retries at
		// most 20.
		CylaVanRechargeOnlineCondition cd = new CylaVanRechargeOnlineCondition();
		cd.inState(RechargeOnlineState.PAY_RECHARGE_PENDING);
		cd.orderByAscCreatedDate();
		return this.getPagingItems(cd, 1, 20);
	}

}
