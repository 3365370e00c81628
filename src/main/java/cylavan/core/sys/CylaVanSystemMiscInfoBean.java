/*
 * Prototype-scoped web bean that gives pages the current server time as formatted strings and two
 * Android app settings read from WebEnv's config by fixed keys.
 */
package cylavan.core.sys;

import luna.core.bizz.basicdata.user.password.ISafePasswordChecker;
import luna.util.DateUtil;
import luna.util.WebEnv;

import cylavan.core.user.ICylaVanUserLogic;
import cylavan.core.user.WebBeanUserSupportCylaVanDefaultNoEntity;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Scope("prototype")
@Controller("cylaVanSystemMiscInfoBean")
public class CylaVanSystemMiscInfoBean extends WebBeanUserSupportCylaVanDefaultNoEntity {
	@Override
	protected ISafePasswordChecker getSafePasswordChecker() {
		return null;
	}

	@Override
	public ICylaVanUserLogic getUserLogic() {
		return null;
	}
	
	/**
	 * Both time getters format the same getCurrentTime() value, one as year-month-day and one in
	 * DateUtil's full pattern.
	 */
	public String getSystemTimeYYYYMMDD(){
		return DateUtil.getDateYearMonthDay(getCurrentTime());
	}
	public String getSystemTimeFull(){
		return DateUtil.getDateFull(getCurrentTime());
	}
	
	public String getAppAndroidVersion(){
		// The Android version and its note are returned as stored in config; nothing here parses
		// or caches them.
		return WebEnv.SINGLETON.getConfig("key_app_android_version");
	}
	public String getAppAndroidVersionNote(){
		return WebEnv.SINGLETON.getConfig("key_app_android_version_note");
	}
}
