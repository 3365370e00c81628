/*
 * Turns every public send overload into one path: single numbers are wrapped into a one-element
 * list, and each call goes through the list-plus-verify-code overload. That overload validates the
 * input, optionally formats a generated code into the text, and hands the result to the subclass's
 * doSendMessage. Validation failures throw LunaSmsException rather than returning false or null.
 * Only a transport result from doSendMessage decides between returning the code and returning
 * null.
 */
package luna.util.sms;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import luna.util.ArrayUtil;
import luna.util.StrUtil;

/**
 * 短信发送基类
 */
public abstract class SmsBase implements ISms {

	
	/**
	 * 调用消息发送
	 * @param phoneList 接受方手机号码列表
	 * @param message 短信消息
	 * @param request 请求对象
	 * @return 发送成功返回true, 否则false
	 */
	abstract protected boolean doSendMessage(List<String> phoneList, String message, HttpServletRequest request);
	
	@Override
	public boolean send(String phone, String message, HttpServletRequest request) {
		return send(ArrayUtil.toList(new String[] { phone }), message, request);
	}

	@Override
	public boolean send(List<String> phoneList, String message, HttpServletRequest request) {
		String result = send(phoneList, message, false, request);
		// The delegated overload returns the generated code on success even when it is not
		// embedded in the text, so a non-empty result means success and null means failure.
		return StrUtil.hasText(result);
	}

	@Override
	public String send(String phone, String message, boolean isVerifyCode, HttpServletRequest request) {
		return send(ArrayUtil.toList(new String[] { phone }), message, isVerifyCode, request);
	}

	
	@Override
	public String send(List<String> phoneList, String message, boolean isVerifyCode, HttpServletRequest request) {
				
		// A code is generated on every call, even when isVerifyCode is false and the text never
		// contains it.
		String verifyCode = StrUtil.getRandom6Number();
		// Must run before doSendMessage because it both validates and rewrites the message; any
		// validation failure throws here, so nothing is sent.
		message = getMessageToSend(phoneList, message, isVerifyCode, verifyCode);
		
		if (doSendMessage(phoneList, message, request)) {
			return verifyCode;
		} else {
			return null;
		}
	}

	/**
	 * 检查手机号标准格式
	 * @param phoneList 手机号列表
	 */
	private void checkPhoneList(List<String> phoneList) {
		
		// A null or empty list is rejected here, so subclasses can assume at least one number when
		// they join or index the list.
		if (phoneList == null || phoneList.size() == 0) {
			throw new LunaSmsException("phoneList is empty");
		}
		
		for (String phone : phoneList) {
			if (!StrUtil.isPhone(phone)) {
				throw new LunaSmsException("bad phone format:" + phone);
			}
		}
	}
	
	/**
	 * 检验要送短信消息
	 * @param phoneList 接受方手机号列表
	 * @param message 短信消息
	 * @param isVerifyCode 消息的验证码是否需要包含在短信中, 如果为true, 则需要message有一个"%1$s"的占位符作为验证码的占位
	 * @param verifyCode 验证码
	 * @return 发送给短信供应商的消息
	 */
	private String getMessageToSend(List<String> phoneList, String message, boolean isVerifyCode, String verifyCode) {
		
		
		// Phone numbers are checked before the text, so with both invalid the exception reports
		// the phone problem.
		checkPhoneList(phoneList);
		
		// 无消息, 不发送
		if (!StrUtil.hasText(message)) {
			throw new LunaSmsException("message can not be null, message=" + message);
		}

		// 消息不需要验证码
		if (!isVerifyCode) {
			return message;
		}
		
		// 需要验证码的消息, 发送前需要组装
		if (message.indexOf("%1$s") < 0) {
			throw new LunaSmsException("No place holder '%1$s', phoneList=" + phoneList + ", message=" + message);
		}
		
		return wrapMessageWithVerifyCode(message, verifyCode);
	}

	/**
	 * 消息附加验证码
	 * @param message 不包含验证码的消息
	 * @param verifyCode 消息的验证码
	 * @return 包含验证码的消息
	 */
	protected String wrapMessageWithVerifyCode(String message, String verifyCode) {
		// String.format replaces "%1$s" with the code, so "Code %1$s" with code v becomes "Code "
		// followed by v. Every other '%' in the text is also read as a format specifier, so a
		// literal percent sign must be written "%%".
		return String.format(message, verifyCode);
	}

	
}
