/*
 * Sends SMS for users through a provider chosen at runtime and keeps each user's daily and total
 * send counters. A send first checks the daily limit when asked to count, then calls the provider,
 * and updates the user's LunaUserSmsInfo record only when the provider returns a non-empty string.
 * The provider instance sits in a static field shared by all instances until resetSms clears it.
 * Batch sends to arbitrary numbers skip both the limit and the counters.
 */
package luna.core.bizz.sys.sms;

import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import luna.core.LunaApp;
import luna.core.bizz.basicdata.user.LunaUserBase;
import luna.core.bizz.basicdata.user.LunaUserWrapperBase;
import luna.core.bizz.sys.option.ILunaOptionLogic;
import luna.core.bizz.sys.sms.user.ILunaUserSmsInfoLogic;
import luna.core.bizz.sys.sms.user.LunaUserSmsInfo;
import luna.core.logic.LogicAbstract;
import luna.util.ArrayUtil;
import luna.util.StrUtil;
import luna.util.WebEnv;
import luna.util.sms.ISms;
import luna.util.sms.SmsEmay;

import org.springframework.stereotype.Service;

@Service(value="iLunaSmsLogic")
public class LunaSmsLogic extends LogicAbstract implements ILunaSmsLogic{

	private static ISms _sms;
	
	public LunaSmsLogic() {
		super();
	}

	/**
	 * Picks the Spring ISms bean whose simple class name equals the configured type and keeps a
	 * fresh copy from newInstance; if none matches, null is returned and the lookup repeats on the
	 * next call.
	 */
	public ISms getSms() {
		if(_sms==null){
			// 当前使用的短信类型
			String usingSmsType = getCurrentSmsType();
			Map<String,ISms> smsMap = LunaApp.SINGLETON.getSpringContext().getBeansOfType(ISms.class);
			for (Map.Entry<String, ISms> en : smsMap.entrySet()) {
				ISms sms = en.getValue();
				if(sms.getClass().getSimpleName().equals(usingSmsType)){
					_sms = sms.newInstance();
					break;
				}
			}
		}
		return _sms;
	}
	
	/**
	 * Forces the next getSms call to reread the "sms_type" option.
	 */
	public void resetSms(){
		_sms = null;
	}

	private String getCurrentSmsType() {
		ILunaOptionLogic lunaOptionLogic = getLogicFacade().getService(ILunaOptionLogic.class);
		String smsType = lunaOptionLogic.getLunaOption("sms_type", String.class);
		// An empty or missing option falls back to the SmsEmay provider.
		if(!StrUtil.hasText(smsType)){
			smsType = SmsEmay.class.getSimpleName();
		}
		return smsType;
	}
	
	@Override
	public <T extends LunaUserBase> int send(T user,List<String> phoneList,boolean increaseDaySentCount, String message,Date currentDate,HttpServletRequest request){
		return send(user, phoneList, increaseDaySentCount, message, currentDate, false,request);
	}
	
	@Override
	public <T extends LunaUserBase> int sendVerifyCode(T user,List<String> phoneList,boolean increaseDaySentCount, String message,Date currentDate,HttpServletRequest request){
		return send(user, phoneList, increaseDaySentCount, message, currentDate, true,request);
	}
	
	/**
	 * 为某人发送指定短信
	 * @param <T> 用户类型
	 * @param user
	 * @param phoneList 手机号列表
	 * @param message
	 * @param isVerifyCode 是否为验证码短信
	 * @return 见{@link ILunaSmsLogic}常量
	 */
	@Override
	public <T extends LunaUserBase> int send(T user, List<String> phoneList,boolean increaseDaySentCount,
			String message, Date currentDate, boolean isVerifyCode,HttpServletRequest request) {
		int checkResult = checkSendSmsAction(user, increaseDaySentCount);
		if(checkResult==ILunaSmsLogic.SMS_RESULT_OK){
			// 没有超出天发送限制--发送短信
			String vcode = getSms().send(phoneList,message,isVerifyCode,request);
			// 发送完毕，更新数据库相关信息
			if(StrUtil.hasText(vcode)){
				updateLunaUserSmsInfoWhenSentOK(user.getId(),increaseDaySentCount,isVerifyCode,vcode,currentDate);
				checkResult = ILunaSmsLogic.SMS_RESULT_OK;
			}else{
				checkResult = ILunaSmsLogic.SMS_RESULT_ERROR;
			}
		}
		return checkResult;
	}
	
	

	/**
	 * 检查是否进行发送短信操作：检查是否超出天发送次数限制
	 * @param <T>
	 * @param user
	 * @param increaseDaySentCount
	 * @return
	 */
	private <T extends LunaUserBase> int checkSendSmsAction(T user,boolean increaseDaySentCount) {
		// Counts are checked only when the caller wants this send counted; notification sends pass
		// false.
		if(increaseDaySentCount){
			// 获取天短信发送次数限制
			int dayLimit = getSmsDayLimit(user);
			// 获取对应用户的短信发送信息
			ILunaUserSmsInfoLogic iLunaUserSmsInfoLogic = this.getLogicFacade().getService(ILunaUserSmsInfoLogic.class);
			LunaUserSmsInfo lunaUserSmsInfo = iLunaUserSmsInfoLogic.getLunaUserSmsInfo(user.getId());
			// 如果超出天限制，则不能发送短信
			if(lunaUserSmsInfo.getTodaySentCount() >= dayLimit){
				return ILunaSmsLogic.SMS_RESULT_DAY_LIMIT;
			}
		}
		return ILunaSmsLogic.SMS_RESULT_OK;
	}

	

	private <T extends LunaUserBase> int getSmsDayLimit(T user) {
		int dayLimit;
		LunaUserWrapperBase wrapper = (LunaUserWrapperBase) user.getEntityWrapper();
		// Users still awaiting mobile activation get the "sms_limitUnActivated" limit, and all
		// others get "sms_limit".
		if(wrapper.isNeedToActivatedByMobile()){
			dayLimit = WebEnv.SINGLETON.getConfig("sms_limitUnActivated", Integer.class);
		}else{
			dayLimit = WebEnv.SINGLETON.getConfig("sms_limit", Integer.class);
		}
		return dayLimit;
	}


	private void updateLunaUserSmsInfoWhenSentOK(Long userId, boolean increaseDaySentCount,boolean isVerifyCode,String vcode,Date currentDate) {
		
		ILunaUserSmsInfoLogic lunaUserSmsInfoLogic = this.getLogicFacade().getService(ILunaUserSmsInfoLogic.class);
		LunaUserSmsInfo lunaUserSmsInfo = lunaUserSmsInfoLogic.getLunaUserSmsInfo(userId);
		lunaUserSmsInfo.setLastSentDate(currentDate);
		// The total count grows on every successful send, the daily count only when the send was
		// checked against the limit.
		lunaUserSmsInfo.setSentTotalCount(lunaUserSmsInfo.getSentTotalCount()+1);
		if(increaseDaySentCount){
			lunaUserSmsInfo.setTodaySentCount(lunaUserSmsInfo.getTodaySentCount()+1);
		}
		// The stored code and its send time are replaced only by verify-code sends.
		if(isVerifyCode){
			lunaUserSmsInfo.setVcode(vcode);
			lunaUserSmsInfo.setLastSentVcodeDate(currentDate);
		}
		
		lunaUserSmsInfoLogic.saveEntityTX(lunaUserSmsInfo);
	}
	
	
	@Override
	public <T extends LunaUserBase> int sendNotifySms(T user, String message,
			Date currentDate,HttpServletRequest request) {
		// Single-number, uncounted, non-verify send to the user's own phone.
		return send(user, ArrayUtil.toList(new String[]{user.getPhone()}), false, message, currentDate, false,request);
	}

	@Override
	public boolean sendSmsBatch(List<String> phoneList, String message,
			Date currentDate,HttpServletRequest request) {
		return getSms().send(phoneList, message,request);
	}

}
