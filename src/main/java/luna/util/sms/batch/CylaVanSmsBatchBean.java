/*
 * Page bean for managing a bulk SMS task. It is prototype-scoped, so its lazily cached params and
 * configured batch type belong to one bean instance. modifySmsBatch submits a task through
 * ICylaVanSmsBatchLogic only after a short-circuit chain of checks: permission, no batch already
 * configured, a defined type, and text length. Each failing check sets its own notify key.
 * cancelSmsBatchTask clears the task under the same permission. Both actions always return
 * redirect().
 */
package luna.util.sms.batch;

import java.util.Map;

import luna.core.bizz.basicdata.user.password.ISafePasswordChecker;
import luna.core.bizz.sys.sms.LunaSmsBeanBase;
import luna.util.StrUtil;
import luna.util.WebEnv;

import cylavan.core.user.ICylaVanUserLogic;
import cylavan.core.user.CylaVanUser;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * P2P短信批量管理bean
 */
@Scope("prototype")
@Controller("cylaVanSmsBatchBean")
public class CylaVanSmsBatchBean extends LunaSmsBeanBase<CylaVanUser, ICylaVanUserLogic> {


	/** 参数键:短信群发类型 */
	private static final String PARAM_SMS_BATCH_TYPE = "smsBatchType";
	/** 参数键:短信群发消息 */
	private static final String PARAM_SMS_MESSAGE = "smsMessage";
	
	/** 通知键:有可用短信群发服务 */
	private static final String NOTIFY_HAS_AVAILABLE_BATCH = "hasAvailableBatch";
	/** 通知键:未知短信类型 */
	private static final String NOTIFY_NOT_AVAILABLE_SMS_TYPE = "notAvailableSmsType";
	/** 通知键:短信消息范围错误 */
	private static final String NOTIFY_SMS_MESSAGE_RANGE_ERR = "smsMessageRangeErr";
	/** 通知键:短信群发任务提交成功 */
	private static final String NOTIFY_SMS_BATCH_OK = "smsBatchOK";
	/** 通知键:短信群发任务取消成功 */
	private static final String NOTIFY_SMS_BATCH_CANCELED = "smsBatchCanceled";

	/** 本地参数对象 */
	private Map<String, Object> _paramsLocal;
	
	/** 当前短信服务可用的短信类型 */
	private SmsBatchType _availableSmsBatch;

	

	@Override
	public ICylaVanUserLogic getUserLogic() {
		return getLogicService(ICylaVanUserLogic.class);
	}

	@Override
	protected ISafePasswordChecker getSafePasswordChecker() {
		// Returns null, so this bean supplies no password checker to the base class.
		return null;
	}

	
	/**
	 * 获取公共参数
	 */
	@Override
	public Map<String, Object> getParams() {
		
		// 初始化公共参数
		if (_paramsLocal == null) {
			
			// The parent map is taken once and then extended with the configured default message;
			// later calls return the same map.
			_paramsLocal = super.getParams();
			
			// 选中消息
			String message = WebEnv.SINGLETON.getConfig("sms_bat_content");
			_paramsLocal.put(PARAM_SMS_MESSAGE, message);
		}
		
		return _paramsLocal;
	}
	
	/**
	 * 取消短信群发任务
	 * @return 页面跳转定向地址
	 */
	public String cancelSmsBatchTask() {
		
		// Without the permission nothing is cancelled and no notify is set here, but the redirect
		// still happens.
		if (checkAuth("R_SMS_BATCH")) {
			ICylaVanSmsBatchLogic batchLogic = getLogicService(ICylaVanSmsBatchLogic.class);
			batchLogic.cancelSmsBatchTask(getLoginUser().getCylaVanUserId(), getCurrentTime());
			
			setNotify(NOTIFY_SMS_BATCH_CANCELED);
		}
		
		return redirect();
	}
	
	
	/**
	 * 提交修改短信群发任务
	 * @return 页面跳转定向地址
	 */
	public String modifySmsBatch() {

		// The raw int is mapped through getEnum; a value that maps to UNDEFINED is rejected by
		// checkSmsBatchType.
		int typeInt = getParamInt(PARAM_SMS_BATCH_TYPE);
		SmsBatchType type = SmsBatchType.UNDEFINED.getEnum(typeInt);
		
		String message = getParam(PARAM_SMS_MESSAGE);
		
		// 权限->有群发短信权限->有可用的短信服务->短信类型->短信内容
		if (checkAuth("R_SMS_BATCH") && checkHasAvailableSmsBatch()
				&& checkSmsBatchType(type) && checkSmsContent(message)) {
			
			ICylaVanSmsBatchLogic batchLogic = getLogicService(ICylaVanSmsBatchLogic.class);
			batchLogic.makeSmsBatchTask(getLoginUser().getCylaVanUserId(), type, message, getCurrentTime());
			
			setNotify(NOTIFY_SMS_BATCH_OK);
		}

		return redirect();
	}

	/**
	 * 检查短信消息
	 * @param message 短信消息
	 * @return 成功返回true, 否则返回false
	 */
	private boolean checkSmsContent(String message) {
		
		// Valid lengths are 4 to 60 characters inclusive: 3 fails, 60 passes, 61 fails. Blank text
		// fails through hasText.
		if (!StrUtil.hasText(message) || (message != null && message.length() < 4) 
				|| (message != null && message.length() > 60)) {
			
			setNotify(NOTIFY_SMS_MESSAGE_RANGE_ERR);
			return false;
		}
		
		return true;
	}

	/**
	 * 验证短信类型
	 * @param type 短信类型
	 * @return 成功返回true, 否则返回false
	 */
	private boolean checkSmsBatchType(SmsBatchType type) {
		
		// Only UNDEFINED is rejected; any other enum value is accepted here.
		if (type == SmsBatchType.UNDEFINED) {
			setNotify(NOTIFY_NOT_AVAILABLE_SMS_TYPE);
			return false;
		}
		
		return true;
	}

	/**
	 * 是否有可用的短信群发服务
	 */
	public boolean isHasAvailableSmsBatch() {
		
		if (getAvailableSmsBatch() != SmsBatchType.UNDEFINED) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * 当前可用的短信类型
	 */
	public SmsBatchType getAvailableSmsBatch() {
		
		// Read once per bean instance from the sms_bat_type config, so a change made during this
		// bean's life is not seen.
		if (_availableSmsBatch == null) {
			int typeInt = WebEnv.SINGLETON.getConfigInt("sms_bat_type");
			_availableSmsBatch = SmsBatchType.UNDEFINED.getEnum(typeInt);
		}
		
		return _availableSmsBatch;
	}
	
	/**
	 * 获取当前短信批量群发的ID
	 */
	public Long getCurrentId() {
		return WebEnv.SINGLETON.getConfigLong("sms_bat_current_id");
	}

	/**
	 * 检查是否有可用的短信群发任务
	 * @return 如果已有则返回false, 否则返回true
	 */
	private boolean checkHasAvailableSmsBatch() {
		
		// Returns false while a batch type is configured, so a new task can be submitted only
		// after the current one has been cancelled.
		if (isHasAvailableSmsBatch()) {
			setNotify(NOTIFY_HAS_AVAILABLE_BATCH);
			return false;
		}
		
		return true;
	}

}
