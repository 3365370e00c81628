/*
 * Prototype-scoped web controller for a developer cache page. It reports the class name of the
 * active cacher, clears one cache key named in the request, and looks up the SMS verification code
 * stored for a user name. The reset and code links are shown only when their request parameter
 * equals today's date as formatted by DateUtil.
 */
package luna.core.bizz.sys.option.memcached;

import java.util.Date;

import luna.core.bizz.basicdata.user.ILunaUserLogicBase;
import luna.core.bizz.basicdata.user.LunaUserBase;
import luna.core.bizz.basicdata.user.runtime.RuntimeUserService;
import luna.core.bizz.sys.sms.user.ILunaUserSmsInfoLogic;
import luna.core.bizz.sys.sms.user.LunaUserSmsInfo;
import luna.core.bizz.sys.sms.user.LunaUserSmsInfoCondition;
import luna.core.ui.WebBeanAbstract;
import luna.data.cache.LunaCache;
import luna.util.DateUtil;
import luna.util.StrUtil;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * 系统信息显示
 */
@Scope("prototype")
@Controller(value = "lunaCacheInfoBean")
public class LunaCacheInfoBean extends WebBeanAbstract {

	private static final String PARAM_CACHE_KEY = "cacheKey";

	/**
	 * 获取正在使用的缓存名字
	 */
	public String getCacheName() {
		return LunaCache.getCacher().getClass().getSimpleName();
	}

	/**
	 * 重新设置cache key
	 */
	public String resetCacheKey() {
		String cacheKey = getParam(PARAM_CACHE_KEY);
		if (StrUtil.hasText(cacheKey)) {
			// Setting the key to null clears its value. With no key parameter, nothing is changed
			// and no notice is set, but the redirect still happens.
			LunaCache.getCacher().set(cacheKey, null);
			setNotify(NOTIFY_CACHE_KEY_RESET_OK);
		}

		return redirect();
	}

	/**
	 * 获取验证码
	 */
	public String getVcode() {
		String username = getRequestEnv().getParam("user");

		ILunaUserLogicBase userLogicBase = RuntimeUserService.getRuntimeUserLogic();
		// An unknown user name gives null and leads to an empty string, as does a user with no SMS
		// record.
		LunaUserBase userBase = userLogicBase.getUserByName(username);
		if (userBase != null) {

			LunaUserSmsInfoCondition cd = new LunaUserSmsInfoCondition();
			cd.eqUserId(userBase.getId());

			ILunaUserSmsInfoLogic userSmsInfoLogic = (ILunaUserSmsInfoLogic) getLogicService(ILunaUserSmsInfoLogic.class);
			LunaUserSmsInfo lunaUserSmsInfo = userSmsInfoLogic.getEntity(cd);
			if (lunaUserSmsInfo != null) {
				return lunaUserSmsInfo.getVcode();
			}
		}

		return "";
	}

	/**
	 * 是否显示重置cache key
	 */
	public boolean isShowResetCacheKey() {
		return this.isShowDevData("reset");
	}

	// ---------------------------------------

	/**
	 * 是否显示获取验证码
	 */
	public boolean isShowGetVcode() {
		return this.isShowDevData("vcode");
	}

	/**
	 * 参数值等于当天日期时显示
	 */
	private boolean isShowDevData(String urlKey) {
		String key = getRequestEnv().getParam(urlKey);

		// The expected text is rebuilt from the current date on every call, so a parameter that
		// matched one day stops matching the next. A missing parameter never matches.
		String expect = DateUtil.getDateYearMonthDay(new Date());

		return expect.equals(key);
	}

	/**
	 * 通知常量
	 */
	private static final String NOTIFY_CACHE_KEY_RESET_OK = "cacheKeyResetOK";

}
