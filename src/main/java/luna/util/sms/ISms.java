package luna.util.sms;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * 短信发送接口
 */
public interface ISms {
	
	/**
	 * 创建短信实例
	 */
	ISms newInstance();

	/**
	 * 发送短信消息(无验证码)
	 * @param phone 手机号
	 * @param message 短信消息
	 * @param request 请求对象
	 * @return 发送成功返回true, 否则false
	 */
	boolean send(String phone, String message, HttpServletRequest request);
	
	/**
	 * 发送短信消息(无验证码)
	 * @param phoneList 接受方手机号列表
	 * @param message 短信内容
	 * @param request 请求对象
	 * @return 发送成功返回true, 否则false
	 */
	boolean send(List<String> phoneList, String message, HttpServletRequest request);
	
	/**
	 * 发送短信消息(与手机号关联)
	 * @param phone 位数手机号
	 * @param message 短信消息
	 * @param isVerifyCode 消息的验证码是否需要包含在短信中, 如果为true, 则需要message有一个"%1$s"的占位符作为验证码的占位
	 * @param request 请求对象
	 * @return 成功返回验证码否则返回null
	 */
	String send(String phone, String message, boolean isVerifyCode, HttpServletRequest request);
	
	/**
	 * 发送短信消息(与手机号关联)
	 * @param phoneList 接受方手机号列表
	 * @param message 短信消息
	 * @param isVerifyCode 消息的验证码是否需要包含在短信中, 如果为true, 则需要message有一个"%1$s"的占位符作为验证码的占位
	 * @param request 请求对象
	 * @return 成功返回验证码, 否则返回null
	 */
	String send(List<String> phoneList, String message, boolean isVerifyCode, HttpServletRequest request);
}
