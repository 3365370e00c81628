package luna.core.bizz.sys.sms.vcode;

import java.util.Date;

import luna.core.bizz.basicdata.user.LunaUserBase;
import luna.core.logic.ILogic;
import luna.core.ui.ILunaRequestEnv;
import luna.data.EntityAbstract;

/**
 * SESSION_SNED_VCODE_PHONE_NOTIFY_KEY holds either NOTIFY_BAD_PHONE_FORMAT or the sender's numeric
 * result as text. SESSION_VCODE_PHONE_NOTIFY_KEY is only ever set to NOTIFY_VCODE_PHONE_INCORRECT.
 */
public interface ILunaVcodePhoneLogic extends ILogic<EntityAbstract> {

	/**
	 * session用于保存，接受目标电话不存在等
	 */
	String SESSION_VCODE_PHONE_NOTIFY_KEY = "SESSION_VCODE_PHONE_NOTIFY_KEY";

	/**
	 * sess保存，用于保存发送短信的情况
	 */
	String SESSION_SNED_VCODE_PHONE_NOTIFY_KEY = "SESSION_SNED_VCODE_PHONE_NOTIFY_KEY";

	/**
	 * 提交的手机验证码
	 */
	String PARAM_VCODE_PHONE = "vcodePhone";

	/**
	 * 保存校验失败，信息
	 */
	String NOTIFY_VCODE_PHONE_INCORRECT = "vcodePhoneFailed";

	/**
	 * 输入的电话错误
	 */
	String NOTIFY_BAD_PHONE_FORMAT = "badPhoneFormat";

	/**
	 * 提交的手机验证码是否正确
	 * 
	 * @param userId
	 * @param vcodePhone
	 * @param time
	 * @param requestEnv
	 * @return
	 */
	public boolean isVcodePhoneOK(Long userId, String vcodePhone, Date time, ILunaRequestEnv requestEnv);

	/**
	 * 取得验证码校验信息
	 * 
	 * @param requestEnv
	 * @return
	 */
	public String getNotifyVcodePhone(ILunaRequestEnv requestEnv);

	/**
	 * 取得向电话发送记录验证码时的反馈信息（发送失败，成功等）
	 * 
	 * @param requestEnv
	 * @return
	 */
	public String getNotifySendVcodePhone(ILunaRequestEnv requestEnv);

	/**
	 * 发送验证码到某个电话
	 * 
	 * @param user
	 * @param phone
	 * @param time
	 * @param requestEnv
	 */
	public void sendVcodePhone(LunaUserBase user, String phone, Date time, ILunaRequestEnv requestEnv);

	/**
	 * 向user的安全电话发出验证码通知
	 * 
	 * @param vcodeType 操作类型，可为空，非空时记录在验证码消息中。
	 * @param extraNote 附加信息，可为空，非空时记录在验证码消息中。
	 */
	public void sendVcode2SafePhone(LunaUserBase user, Date time, ILunaRequestEnv requestEnv, String vcodeType,
			String extraNote);
}
