/*
 * Sends SMS through a lazily created SDK Client, with credentials read from WebEnv config by
 * newInstance. On first use the client logs out and then registers with the password; if
 * registration fails or throws, the field stays null and the next call tries again. Each message
 * is prefixed with a bracketed signature before sendSMS is called, and a return code of 0 counts
 * as success. getBalance uses the same client.
 */
package luna.util.sms;

import cn.emay.sdk.client.api.Client;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import luna.util.ArrayUtil;
import luna.util.StrUtil;
import luna.util.WebEnv;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.stereotype.Service;

/**
 * 亿美短信发送
 */
@Service
public class SmsEmay extends SmsBase {
	
	private final Log _logger = LogFactory.getLog("emay");
	
	/** 签名 */
	private static String _sign;
	/** 客户端, 私有 */
	private Client _emayClient;

	/** 激活码 */
	private String _serialNo;
	/** 秘钥 */
	private String _key;
	/** 密码 */
	private String _password;
	

	/** 默认构造函数 */
	public SmsEmay() {
	}
	
	
	/**
	 * 构造函数
	 * @param serialNo 激活码
	 * @param key 秘钥
	 * @param password 密码
	 */
	public SmsEmay(String serialNo, String key, String password) {
		_serialNo = serialNo;
		_key = key;
		_password = password;
	}

	@Override
	public ISms newInstance() {
		
		SmsEmay emay = new SmsEmay(
				WebEnv.SINGLETON.getConfig("sms_emay_serialNo"),
				WebEnv.SINGLETON.getConfig("sms_emay_key"),
				WebEnv.SINGLETON.getConfig("sms_emay_password"));
		
		return emay;
	}
	
	/**
	 * 获取签名
	 */
	private static String getSign() {
		
		// The signature lives in a static field, so it is read from config once and then shared by
		// all instances; later config changes are not seen.
		if (_sign == null) {
			_sign = "【" + WebEnv.SINGLETON.getConfig("sms_sign") + "】"; 
		}
		
		return _sign;
	}
	
	/**
	 * 发送短信
	 * @param phoneList 手机短信列表
	 * @param message 短信
	 * @param request 请求对象
	 * @return 发送成功返回true, 否则false
	 */
	@Override
	protected boolean doSendMessage(List<String> phoneList, String message, HttpServletRequest request) {
		
		Client ct = getClient();
		if (ct != null) {
			// The number list is converted to an array and the signature is prepended here, so the
			// length check in SmsBase does not include the signature.
			int result = ct.sendSMS(
					ArrayUtil.toArray(phoneList, new String[0]), 
					getSign() + message, 
					"", 
					5);
			
			// Any non-zero code is logged with the recipient list and reported as false; SmsBase
			// then returns null to the caller.
			if (result != 0) {
				_logger.error("emay sendSMS() error, code=" + result + ", phoneList=" + phoneList);
				return false;
			} else {
				return true;
			}
		}
		
		return false;
	}
	
	
	/**
	 * 获取余额
	 * @return 余额, -1 表示异常
	 */
	public Double getBalance() {
		
		try {

			Client ct = getClient();
			if (ct == null) {
				// Returns -1.0 when no client could be obtained or an exception occurs, the parsed
				// value when the SDK returns a numeric string, and 0.0 for any other reply.
				return -1.0;
			}
			String val = ct.getBalance();
			if (StrUtil.isDouble(val)) {
				return Double.valueOf(val);
			}
			
		} catch (Exception e) {
			_logger.error("emay getBalance() error, message=" + e.getMessage());
			return -1.0;
		}
		
		return 0.0;
	}
	
	/**
	 * 获得客户端
	 * @return 客户端
	 */
	private synchronized Client getClient() {
		
		// Synchronized so concurrent senders on one instance create and register at most one
		// client.
		if (_emayClient == null) {
			
			try {
				_emayClient = new Client(_serialNo, _key);
				
				// Logout runs on the new client before registration; a non-zero logout code is
				// only logged and does not stop registration.
				int logoutCode = logoutSmsEngine();
				if (logoutCode != 0) {
					_logger.error("emay logout() error, code=" + logoutCode);
				}
				
				int registerCode = registerSmsEngine(_emayClient);
				if (registerCode != 0) {
					_logger.error("emay registEx() error, code=" + registerCode);
					// Clearing the field makes getClient return null, so doSendMessage returns
					// false without sending.
					_emayClient = null;
				}
			} catch (Exception e) {
				_logger.error("emay getClient() error, message=" + e.getMessage(), e);
				_emayClient = null;
			}
		}
		
		return _emayClient;
	}
	
	/**
	 * 注销
	 * @return 注销结果代码
	 */
	private int logoutSmsEngine() {
		return _emayClient.logout();
	}
	

	/**
	 * 注册业务
	 * @param client 客户端
	 * @return 注册结果代码
	 */
	private int registerSmsEngine(Client client) {
		return _emayClient.registEx(_password);
	}
}
