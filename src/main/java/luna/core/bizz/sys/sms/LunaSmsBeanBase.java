/*
 * Web actions for testing SMS delivery and resetting daily send counts, generic over the user type
 * and its user logic. The test actions read the message and user name from request parameters,
 * call ILunaSmsLogic.send and turn the numeric result into a notify key before redirecting.
 * Config-derived values are cached per bean instance in nullable fields that are filled on the
 * first getter call.
 */
package luna.core.bizz.sys.sms;

import luna.core.bizz.basicdata.user.ILunaUserLogicBase;
import luna.core.bizz.basicdata.user.LunaUserBase;
import luna.core.bizz.basicdata.user.WebBeanUserSupportNoEntity;
import luna.core.bizz.sys.sms.user.ILunaUserSmsInfoLogic;
import luna.core.bizz.sys.sms.user.LunaUserSmsInfo;
import luna.util.ArrayUtil;
import luna.util.StrUtil;
import luna.util.WebEnv;

public abstract class LunaSmsBeanBase<U extends LunaUserBase,UL extends ILunaUserLogicBase<U>> extends WebBeanUserSupportNoEntity<U,UL> {
	
	private final static String SMS_MESSAGE = "smScommonMessage";
	private final static String SMS_ERROR_NULL_USER = "smsNullUser";
	private final static String SMS_ERROR_NULL_MSG = "smsNullMessage";
	private final static String SMS_RESET_DAY_LIMIT_OK = "smsResetDayLimitOK";
	
	private Integer _unactivatedUserSmsDayLimit;
	private Integer _todaySmsLeftCount4Activated;
	private Integer _vcodeAvaiableTime;

	public Integer getUnactivatedUserSmsDayLimit() {
		if(_unactivatedUserSmsDayLimit==null){
			_unactivatedUserSmsDayLimit = WebEnv.SINGLETON.getConfig("sms_limitUnActivated", Integer.class);
		}
		return _unactivatedUserSmsDayLimit;
	}
	
	/**
	 * The "time_vcode_limit" config is in seconds, and the cached value is whole minutes by
	 * integer division, e.g. 300 gives 5 and 90 gives 1.
	 */
	public Integer getVcodeAvaiableTime() {
		if(_vcodeAvaiableTime==null){
			// 配置单位为秒，换算为分钟
			_vcodeAvaiableTime = WebEnv.SINGLETON.getConfig("time_vcode_limit", Integer.class);
			_vcodeAvaiableTime = _vcodeAvaiableTime / 60;
		}
		return _vcodeAvaiableTime;
	}
	
	/**
	 * Remaining sends today for the logged-in user, always measured against the unactivated-user
	 * limit, e.g. a limit of 5 with 2 sent gives 3; it needs a logged-in user.
	 */
	public Integer getTodaySmsLeftCount4Activated() {
		if(_todaySmsLeftCount4Activated==null){
			ILunaUserSmsInfoLogic iLunaUserSmsInfoLogic = this.getLogicFacade().getService(ILunaUserSmsInfoLogic.class);
			LunaUserSmsInfo lunaUserSmsInfo = iLunaUserSmsInfoLogic.getLunaUserSmsInfo(this.getLoginUser().getId());
			_todaySmsLeftCount4Activated = getUnactivatedUserSmsDayLimit() - lunaUserSmsInfo.getTodaySentCount();
		}
		return _todaySmsLeftCount4Activated;
	}

	@Override
	public ILunaSmsLogic getLogicService() {
		return getLogicService(ILunaSmsLogic.class);
	}
	
	public String resetDaySentCount(){
		ILunaUserSmsInfoLogic lunaUserSmsInfoLogic = getLogicFacade().getService(ILunaUserSmsInfoLogic.class);
		lunaUserSmsInfoLogic.resetDaySentCount();
		setNotify(SMS_RESET_DAY_LIMIT_OK);
		return redirect();
	}
	
	public String sentTestCommonMessage(){
		return sentSms4TestInner(false);
	}
	
	public String sentTestVerifyCode(){
		return sentSms4TestInner(true);
	}
	
	private String sentSms4TestInner(boolean isVerifyCode){
		String message = this.getParam(SMS_MESSAGE);
		if(StrUtil.hasText(message)){
			// Caps the test text at its first 60 characters.
			if(message.length()>60){
				message = message.substring(0, 60);
			}
			if(isVerifyCode){
				// Verify-code tests need a %1$s slot in the text, so one is appended when it is
				// absent.
				if(message.indexOf("%1$s") < 0){
					message += "--> [%1$s]";
				}
			}
			U user = getUserLogic().getUserByName(this.getParam("user"));
			if(user!=null){
				int result = getLogicService().send(user, ArrayUtil.toList(new String[]{user.getPhone()}),
						true,message, getCurrentTime(),isVerifyCode, this.getRequestEnv().getRequest());
				setNotify("sms_"+result);
			}else{
				setNotify(SMS_ERROR_NULL_USER);
			}
		}else{
			setNotify(SMS_ERROR_NULL_MSG);
		}
		return redirect();
	}

	
	
}
