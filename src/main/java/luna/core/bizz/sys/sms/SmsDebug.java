/*
 * Debug SMS provider that records each outgoing message where it can be seen, then hands off to
 * SmsTest. Each send is stored as "phone:message" in a thread-local and in the session key
 * "sms_debug". Static assert helpers rebuild the expected text from config templates and compare
 * it with the last recorded message, so they must run on the sending thread.
 */
package luna.core.bizz.sys.sms;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import luna.core.bizz.basicdata.user.LunaUserBase;
import luna.core.bizz.basicdata.user.LunaUserWrapperBase;
import luna.util.StrUtil;
import luna.util.TestUtil;
import luna.util.WebEnv;
import luna.util.sms.ISms;
import luna.util.sms.test.SmsTest;
import luna.util.web.WebUtil;

import org.junit.Assert;
import org.springframework.stereotype.Service;

@Service
public class SmsDebug extends SmsTest {
	
	private static ThreadLocal<String> _lastestSentMessage = new ThreadLocal<String>();

	public SmsDebug() {
		super();
	}

	@Override
	protected boolean doSendMessage(List<String> phoneList,String message,HttpServletRequest request) {
		// Only the last number in the list is recorded; an empty list throws
		// IndexOutOfBoundsException.
		String debugMessage = wrapSendingMessage(phoneList.get(phoneList.size()-1),message);
		if(!TestUtil.isJunitTesting()){
			System.out.println("---------------> 短信: "+debugMessage);
		}
		WebUtil.addValue2Session("sms_debug",debugMessage,request);
		_lastestSentMessage.set(debugMessage);
		return super.doSendMessage(phoneList, message, request);
	}
	
	/**
	 * Example: phone "123" and message "hi" give "123:hi".
	 */
	public static String wrapSendingMessage(String phone,String message){
		return phone+":"+message;
	}

	@Override
	public ISms newInstance() {
		return new SmsDebug();
	}
	
	
	public static String getLatestSentMessage(){
		return _lastestSentMessage.get();
	}

	private static String getVcodeMessage(LunaUserBase user,String vcodePhone){
		LunaUserWrapperBase userWrapper = (LunaUserWrapperBase)user.getEntityWrapper();
		String vcodePhoneMessagePattern = WebEnv.SINGLETON.getConfig("sms_tem_vcode");
		// The "sms_tem_vcode" template gets the code as its first argument and the masked user
		// name as its second.
		return String.format(vcodePhoneMessagePattern, vcodePhone,userWrapper.getUsernameMask());
	}


	public static void assertLatestSentMessage(LunaUserBase user,String phone,String vcodePhone){
		String message =getVcodeMessage(user,vcodePhone);
		assertLatestSentMessage(phone,message);
	}


	public static void assertLatestSentMessage(String phone, String message) {
		String wrappedMessage = wrapSendingMessage(phone,message);
		String lastestSentMessage = getLatestSentMessage();
		Assert.assertEquals(wrappedMessage, lastestSentMessage);
	}
	
	public static void assertLatestSafePhoneMessage(LunaUserBase user,String phone,String vcodePhone,String actionType,String extraNote){
		String rawSafePhoneMessage =getSafePhoneVcodeMessage(vcodePhone,user,actionType,extraNote);
		String wrappedMessage = wrapSendingMessage(phone,rawSafePhoneMessage);
		String lastestSentMessage = getLatestSentMessage();
		Assert.assertEquals(wrappedMessage, lastestSentMessage);
	}
	
	private static String getSafePhoneVcodeMessage(String vcodePhone, LunaUserBase user, String actionType,String extraNote) {
		// Labels are prefixed only to non-empty values; empty or null values go into the template
		// unchanged.
		if(StrUtil.hasText(actionType)){
			actionType ="，操作类型："+actionType;
		}
		
		if(StrUtil.hasText(extraNote)){
			extraNote ="，附加信息："+extraNote;
		}
		
		String safePhoneVcodeTemplate = WebEnv.SINGLETON.getConfig("sms_tem_safe_phone_vcode");
		// Template arguments in order: code, user name, action type, extra note.
		return String.format(safePhoneVcodeTemplate, vcodePhone,user.getName(),actionType,extraNote);
	}

	
}
