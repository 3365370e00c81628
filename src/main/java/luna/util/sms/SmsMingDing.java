/*
 * Sends SMS as an HTTP form post whose response body is parsed for a result element. doSendMessage
 * prefixes the shared signature, sendMessage posts the comma-joined numbers and credentials, and
 * resolveSendResult reads the reply fields into a map. A send counts as successful only when
 * returnstatus equals "Success". Parsing disables external entity and DTD loading, and any parse
 * failure gives a map of empty strings, which is treated as failure.
 */
package luna.util.sms;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import luna.util.ArrayUtil;
import luna.util.StrUtil;
import luna.util.WebEnv;
import luna.util.web.WebPageUtil;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.jsoup.nodes.Document;
import org.springframework.stereotype.Service;
import org.xml.sax.SAXException;

/**
 * 明鼎短信发送
 */
@Service
public class SmsMingDing extends SmsBase {
	
	
	/** 鼎信通短信服务结果标签 */
	public static final String KEY_RETURNSMS = "returnsms";
	/** 返回状态：Success：发送成功Faild：发送失败 */
	public static final String KEY_RETURN_STATUS = "returnstatus";
	/** 返回信息：如果成功返回：ok，失败返回具体的错误信息 */
	public static final String KEY_MESSAGE = "message";
	/** 返回给用户的剩余条数 */
	public static final String KEY_REMAIN_POINT = "remainpoint";
	/** 返回的短信编号： 如果成功返回：批次号，失败返回：-1. */
	public static final String KEY_TASK_ID = "taskid";
	/** 返回成功短信的数量 */
	public static final String KEY_SUCCESS_COUNTS = "successcounts";
	
	private static Log _logger = LogFactory.getLog("mingding");
	
	/** 签名 */
	private static String _sign;
	
	/** 用户ID */
	private String _userId;
	/** 账户 */
	private String _account;
	/** 密码 */
	private String _password;

	

	/** 默认构造函数 */
	public SmsMingDing() {
	}
	
	/**
	 * 构造函数
	 * @param userId 用户ID
	 * @param account 账户
	 * @param password 密码
	 */
	public SmsMingDing(String userId, String account, String password) {
		_userId = userId;
		_account = account;
		_password = password;
	}

	@Override
	public ISms newInstance() {
		
		SmsMingDing obj = new SmsMingDing(
				WebEnv.SINGLETON.getConfig("sms_mingding_userId"),
				WebEnv.SINGLETON.getConfig("sms_mingding_account"),
				WebEnv.SINGLETON.getConfig("sms_mingding_password"));
		
		return obj;
	}
	
	/**
	 * 获取签名
	 */
	private static String getSign() {
		
		// Static cache shared by every instance; it is built from the sms_sign config on first
		// call only.
		if (_sign == null) {
			_sign = "【" + WebEnv.SINGLETON.getConfig("sms_sign") + "】"; 
		}
		
		return _sign;
	}
	
	@Override
	protected boolean doSendMessage(List<String> phoneList, String message, HttpServletRequest request) {
		
		message = getSign() + message;
		
		String xml = sendMessage(phoneList, message, request);
		if (_logger.isDebugEnabled()) {
			_logger.debug("发送返回xml：" + xml);
		}
		Map<String, String> result = resolveSendResult(xml);
		
		// 成功
		if ("Success".equals(result.get(KEY_RETURN_STATUS))) {
			return true;
		}

		// Only the first number is logged; get(0) is safe because SmsBase rejects empty lists
		// before this runs.
		String errMsg = "短信发送不成功，原因：" 
				+ result.get(KEY_MESSAGE) 
				+ "; phoneList[0]：" 
				+ phoneList.get(0)
				+ "; 短信："
				+ message;
		
		_logger.error(errMsg);
		return false;
	}
	
	/**
	 * 向鼎信通短信平台发送短信
	 * @param phoneList 手机短信列表
	 * @param message 短信
	 * @param request 请求对象
	 * @return 消息发送返回结果
	 */
	private String sendMessage(List<String> phoneList, String message, HttpServletRequest request) {
		
		String mobile = "";
		for (String phone : phoneList) {
			mobile += phone + ",";
		}
		// Strips the trailing separator: ["a","b"] builds "a,b," and becomes "a,b". The list is
		// never empty here, so the length is at least 1.
		mobile = mobile.substring(0, mobile.length() - 1);
		
		Map<String, String> formData = new HashMap<>();
		
		formData.put("userid", _userId);
		formData.put("account", _account);
		formData.put("password", _password);
		formData.put("mobile", mobile);
		formData.put("content", message);
		formData.put("action", "send");
		
		if (_logger.isDebugEnabled()) {
			String params = "";
			for (Map.Entry<String, String> en : formData.entrySet()) {
				// 密码不写入日志
				String value = "password".equals(en.getKey()) ? "******" : en.getValue();
				params += en.getKey() + "=" + value + " ";
			}
			_logger.debug("发送参数：" + params);
		}
		
		Document doc = WebPageUtil.submitForm("http://203.0.113.10:9999/sms.aspx", formData, null);
		if (doc != null) {
			return doc.html();
		}
		
		// An empty string makes resolveSendResult skip parsing and return its all-empty defaults.
		return "";
	}
	
	/**
	 * 处理短信发送结果
	 * @param html 返回的html串
	 * @return 根据KEY取出对应值
	 */
	public Map<String, String> resolveSendResult(String html) {
		
		// Prefilling the five keys means callers always get these entries, with "" for any the
		// reply omits.
		Map<String, String> result = ArrayUtil.toMap(
				new Object[][] {
					{ KEY_RETURN_STATUS, "" },
					{ KEY_MESSAGE, "" },
					{ KEY_REMAIN_POINT, "" },
					{ KEY_TASK_ID, "" },
					{ KEY_SUCCESS_COUNTS, "" }
				});
		
		if (StrUtil.hasText(html)) {
			
			org.dom4j.Document doc = getDocFromHtml(html);
			if (doc != null) {
				// The path expects the reply wrapped in html/body, which is the shape of the jsoup
				// document's html() output; with no returnsms element the defaults are returned.
				Element xmlNode = (Element)doc.selectSingleNode("//html/body/" + KEY_RETURNSMS);
				if (xmlNode == null) {
					return result;
				}
				Iterator<Element> iterator = xmlNode.elementIterator();
				Element ele;
				while (iterator.hasNext()) {
					ele = iterator.next();
					// Only the five prefilled keys are copied, so unknown child elements are
					// ignored; texts are trimmed.
					if (result.containsKey(ele.getName())) {
						result.put(ele.getName(), ele.getText().trim());
					}
				}
				
				return result;
			}
		}
		
		return result;
	}
	
	/**
	 * 返回xml格式文本
	 * @param html 返回的html串
	 * @return 解析后的xml文档, 解析失败返回null
	 */
	private org.dom4j.Document getDocFromHtml(String html) {
		
		try {
			// 禁止加载外部实体和外部DTD
			SAXReader reader = new SAXReader();
			// External general and parameter entities and external DTD loading are turned off
			// before parsing the remote reply.
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			org.dom4j.Document doc = reader.read(new StringReader(html));
			return doc;
		} catch (DocumentException | SAXException e) {
			_logger.error("解析html时发生错误，html=" + html, e);
			// Null makes resolveSendResult fall back to its all-empty defaults instead of
			// throwing.
			return null;
		}
	}
}
