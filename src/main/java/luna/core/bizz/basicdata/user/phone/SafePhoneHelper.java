/*
 * Reads the two configured safe phones and throws if the first is not a valid phone. Returns the
 * valid ones in order, so the list has one or two entries.
 */
package luna.core.bizz.basicdata.user.phone;

import java.util.ArrayList;
import java.util.List;

import luna.core.exception.LunaLogicException;
import luna.util.StrUtil;
import luna.util.WebEnv;

public class SafePhoneHelper {
	
	public List<String> getSafePhones(){
		final String[] safePhones = new String[]{
				WebEnv.SINGLETON.getConfig("sms_safe_phone_1"),
				WebEnv.SINGLETON.getConfig("sms_safe_phone_2")
				};
		
		if(!StrUtil.isPhone(safePhones[0])){
			throw new LunaLogicException("第一个安全手机无效：" + safePhones[0]);
		}
		
		List<String> target = new ArrayList<String>();
		for(String phone : safePhones){
			// An invalid second phone is dropped silently rather than rejected.
			if(StrUtil.isPhone(phone)){
				target.add(phone);
			}
		}
		
		return target;
	}
}
