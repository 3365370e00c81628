/*
 * Sends phone verification codes and checks submitted ones, reporting each outcome as a session
 * value that the two getNotify methods read back. Checking is delegated to ILunaUserSmsInfoLogic.
 * Both sending paths fill a configured message template but leave the %1$s placeholder unfilled,
 * then pass the phones to ILunaSmsLogic.send and store its int result in the session as a string.
 */
package luna.core.bizz.sys.sms.vcode;

import java.util.Date;
import java.util.List;

import luna.core.bizz.basicdata.user.LunaUserBase;
import luna.core.bizz.basicdata.user.LunaUserWrapperBase;
import luna.core.bizz.basicdata.user.phone.SafePhoneHelper;
import luna.core.bizz.sys.sms.ILunaSmsLogic;
import luna.core.bizz.sys.sms.user.ILunaUserSmsInfoLogic;
import luna.core.exception.LunaLogicException;
import luna.core.logic.LogicAbstract;
import luna.core.ui.ILunaRequestEnv;
import luna.data.EntityAbstract;
import luna.util.ArrayUtil;
import luna.util.StrUtil;
import luna.util.WebEnv;

import org.springframework.stereotype.Service;

/**
 * 手机验证码Logic
 */
@Service("iLunaVcodePhoneLogic")
public class LunaVcodePhoneLogic extends LogicAbstract<EntityAbstract> implements ILunaVcodePhoneLogic {

	public LunaVcodePhoneLogic() {
		super();
	}

	@Override
	public String getNotifySendVcodePhone(ILunaRequestEnv requestEnv) {
		return requestEnv.getSessionValue(SESSION_SNED_VCODE_PHONE_NOTIFY_KEY);
	}

	@Override
	public String getNotifyVcodePhone(ILunaRequestEnv requestEnv) {
		return requestEnv.getSessionValue(SESSION_VCODE_PHONE_NOTIFY_KEY);
	}

	@Override
	public boolean isVcodePhoneOK(Long userId, String vcodePhone, Date time, ILunaRequestEnv requestEnv) {
		// Starts false, so blank input skips the check and is reported as incorrect.
		boolean result = false;

		// 短信验证码校验
		if (StrUtil.hasText(vcodePhone)) {
			ILunaUserSmsInfoLogic lunaUserSmsInfoLogic = this.getLogicFacade().getService(
					ILunaUserSmsInfoLogic.class);
			result = lunaUserSmsInfoLogic.checkVcode(userId, vcodePhone, time);
		}

		// 保存到session
		if (!result) {
			// A success writes nothing, so a notice already in the session stays there.
			requestEnv.addSessionValue(SESSION_VCODE_PHONE_NOTIFY_KEY, NOTIFY_VCODE_PHONE_INCORRECT);
		}

		return result;
	}

	@Override
	public void sendVcodePhone(LunaUserBase user, String phone, Date time, ILunaRequestEnv requestEnv) {

		// A badly formatted phone only records a notice; nothing is sent and no exception is
		// thrown.
		if (!StrUtil.isPhone(phone)) {
			requestEnv.addSessionValue(SESSION_SNED_VCODE_PHONE_NOTIFY_KEY, NOTIFY_BAD_PHONE_FORMAT);
		} else {
			String vcodePhoneMessagePattern = WebEnv.SINGLETON.getConfig("sms_tem_vcode");
			// The template must contain both placeholders; without them a LunaLogicException is
			// thrown before anything is sent.
			if (!vcodePhoneMessagePattern.contains("%1$s")
					|| !vcodePhoneMessagePattern.contains("%2$s")) {
				throw new LunaLogicException("The vode message template must include %1$s and %2$s. now it is: " + vcodePhoneMessagePattern);
			}
			LunaUserWrapperBase userWrapper = (LunaUserWrapperBase) user.getEntityWrapper();
			// Formatting "%1$s" into its own slot keeps that placeholder in the text, while %2$s
			// becomes the masked username.
			vcodePhoneMessagePattern = String.format(vcodePhoneMessagePattern, "%1$s",
					userWrapper.getUsernameMask());

			// The single phone is wrapped in a list, and the daily send count is to be increased.
			sendVcodePhone(user, ArrayUtil.toList(phone), true, vcodePhoneMessagePattern, time, requestEnv);
		}
	}

	/**
	 * Shared sending path. increaseDaySentCount is passed straight to send, and the numeric result
	 * is what the page later reads as the send notice.
	 */
	private void sendVcodePhone(LunaUserBase user, List<String> phoneList, boolean increaseDaySentCount,
			String vcodePhoneMessagePattern, Date time, ILunaRequestEnv requestEnv) {

		ILunaSmsLogic lunaSmsLogic = this.getLogicFacade().getService(ILunaSmsLogic.class);

		int result = lunaSmsLogic.send(user, phoneList, increaseDaySentCount, vcodePhoneMessagePattern,
				time, true, requestEnv.getRequest());

		// For example, a result of 0 is stored as "0" under the send-notice key.
		requestEnv.addSessionValue(SESSION_SNED_VCODE_PHONE_NOTIFY_KEY, String.valueOf(result));
	}

	/**
	 * 向user的安全电话发出验证码通知
	 * 
	 * @param vcodeType 操作类型，可为空，非空时记录在验证码消息中。
	 * @param extraNote 附加信息，可为空，非空时记录在验证码消息中。
	 */
	@Override
	public void sendVcode2SafePhone(LunaUserBase user, Date time, ILunaRequestEnv requestEnv, String vcodeType,
			String extraNote) {
		String vcodePhoneMessagePattern = WebEnv.SINGLETON.getConfig("sms_tem_safe_phone_vcode");
		// The safe-phone template needs all four placeholders, or the method throws.
		if (!vcodePhoneMessagePattern.contains("%1$s") || !vcodePhoneMessagePattern.contains("%2$s")
				|| !vcodePhoneMessagePattern.contains("%3$s") || !vcodePhoneMessagePattern.contains("%4$s")) {
			throw new LunaLogicException("安全验证码短信需要带有4个占位符，目前是：" + vcodePhoneMessagePattern);
		} else {
			// 拼接参数
			String opType = "";
			// An empty type or note becomes an empty string, so its placeholder disappears from
			// the text; for example, vcodeType "login" adds "，操作类型：login".
			if (StrUtil.hasText(vcodeType)) {
				opType = "，操作类型：" + vcodeType;
			}

			String note = "";
			if (StrUtil.hasText(extraNote)) {
				note = "，附加信息：" + extraNote;
			}
			vcodePhoneMessagePattern = String.format(vcodePhoneMessagePattern, "%1$s", user.getName(),
					opType, note);

			// 发送
			SafePhoneHelper safePhoneHelper = new SafePhoneHelper();
			// Sends to the phones from SafePhoneHelper with false, so these sends do not add to
			// the daily count.
			sendVcodePhone(user, safePhoneHelper.getSafePhones(), false, vcodePhoneMessagePattern, time,
					requestEnv);
		}

	}
}
