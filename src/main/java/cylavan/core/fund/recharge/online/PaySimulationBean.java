/*
 * Abstract bean that simulates a payment platform. Subclasses supply the raw feedback form, the
 * amount and the pay system, and adjust the form for success or failure. notifyServer posts the
 * success form's fields, taking their values from the current request, to the notify URL as the
 * gateway would, then sets a notify and redirects. The pay config used is the system user's config
 * for the subclass's pay system.
 */
package cylavan.core.fund.recharge.online;

import java.util.HashMap;
import java.util.Map;

import luna.core.bizz.basicdata.user.password.ISafePasswordChecker;
import luna.util.web.WebPageUtil;

import cylavan.core.sys.user.ICylaVanSystemUserLogic;
import cylavan.core.user.ICylaVanUserLogic;
import cylavan.core.user.WebBeanUserSupportCylaVanDefaultNoEntity;

/**
 * 支付平台模拟bean
 *  
 */
public abstract class PaySimulationBean extends WebBeanUserSupportCylaVanDefaultNoEntity{

	public static final String NOTIFY_PAY_NOTIFY_OK = "payNotifyOK";
	
	/**
	 * Success and failure forms are cached separately, each built once on first access.
	 */
	private Map<String, String> _formFeedbackSuccess;
	
	private Map<String, String> _formFeedbackFailed;
	
	private CylaVanPayConfig _payConfig;
	
	/**
	 * 获取原始充值结果（以及相关数据）
	 * @return
	 */
	public abstract Map<String, String> getFormFeedbackRaw();
	
	/**
	 * 获取充值金额
	 * @return
	 */
	public abstract String getRechargeAmount();
	
	/**
	 * 成功的处理
	 * 
	 */
	protected abstract void handleFormFeedbackDataWhenSuccess(Map<String, String> formFeedbackData);
	
	/**
	 * 失败的处理
	 */
	protected abstract void handleFormFeedbackDataWhenFailed(Map<String, String> formFeedbackData);
	
	protected abstract PaySystemType getPaySystemType();
	
	protected CylaVanPayConfig getPayConfig(){
		if(_payConfig == null){
			ICylaVanPayConfigLogic payConfigLogic = getLogicService(ICylaVanPayConfigLogic.class);
			CylaVanPayConfigCondition cd =  new CylaVanPayConfigCondition();
			cd.eqUserId(ICylaVanSystemUserLogic.SYSTEM_USER_ID);
			cd.eqPaySystem(getPaySystemType());
			// Looks up the system user's config for this pay system, cached after the first load.
			_payConfig = payConfigLogic.getEntity(cd);
		}
		return _payConfig;
	}
	
	protected CylaVanPayConfigWrapper getPayConfigWrapper(){
		// The entity wrapper must be a CylaVanPayConfigWrapper.
		return (CylaVanPayConfigWrapper) getPayConfig().getEntityWrapper();
	}

	public Map<String, String> getFormFeedbackSuccess() {
		if(_formFeedbackSuccess == null){
			// Each variant calls getFormFeedbackRaw itself and hands the result to its handler,
			// which may change it in place.
			_formFeedbackSuccess = this.getFormFeedbackRaw();
			handleFormFeedbackDataWhenSuccess(_formFeedbackSuccess);
		}
		return _formFeedbackSuccess;
	}

	public Map<String, String> getFormFeedbackFailed() {
		if(_formFeedbackFailed == null){
			_formFeedbackFailed = this.getFormFeedbackRaw();
			handleFormFeedbackDataWhenFailed(_formFeedbackFailed);	
		}
		return _formFeedbackFailed;
	}

	@Override
	protected ISafePasswordChecker getSafePasswordChecker() {
		// No safe-password checker applies to the simulation.
		return null;
	}

	@Override
	public ICylaVanUserLogic getUserLogic() {
		return this.getLogicService(ICylaVanUserLogic.class);
	}
	
	protected abstract String getNotifyServerURL();
	public String notifyServer(){
		Map<String, String> temp = this.getFormFeedbackSuccess();
		Map<String, String> formData = new HashMap<String, String>();
		// Only the success form's keys are used, and each value is read from the current request
		// rather than the map. A field not submitted is sent as whatever getParam returns for it.
		for(Map.Entry<String, String> en : temp.entrySet()){
			formData.put(en.getKey(), getRequestEnv().getParam(en.getKey()));
		}
		String notifyURL = getNotifyServerURL();
		// Relative URLs get the web root prepended; the "http" prefix test also matches https.
		if (!notifyURL.startsWith("http")) {
			notifyURL = getWebUrlRootNoEndSlash() + notifyURL;
		}
		System.out.println("-------->" + notifyURL);
		// The form is posted to the notify URL along with the current request.
		WebPageUtil.submitForm(notifyURL , formData, getRequestEnv().getRequest());
		setNotifyEx(NOTIFY_PAY_NOTIFY_OK);
		return redirect();
	}
}
