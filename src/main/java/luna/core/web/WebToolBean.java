/*
 * Prototype-scoped controller bean that gives pages read-only helpers. It reads two session
 * values: the SMS debug text and the LOGIN_NEED_VCODE flag. It also picks a greeting from config
 * by hour of day and formats the current date in several ways. It extends the user support base
 * but returns null for both its user logic and its password checker.
 */
package luna.core.web;

import java.util.Date;

import luna.core.bizz.basicdata.user.ILunaUserLogicBase;
import luna.core.bizz.basicdata.user.WebBeanUserSupport;
import luna.core.bizz.basicdata.user.password.ISafePasswordChecker;
import luna.util.DateUtil;
import luna.util.StrUtil;
import luna.util.WebEnv;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Scope("prototype")
@Controller("webToolBean")
public class WebToolBean extends WebBeanUserSupport {
	/**
	 * Caches the greeting for the life of this instance. Because the scope is prototype, each
	 * newly created bean computes it again.
	 */
	private String _sysGreet;

	public String getDebugSmsMessage() {
		return this.getRequestEnv().getSessionValue("sms_debug");
	}

	public boolean isLoginNeedVcode() {
		String val = this.getRequestEnv().getSessionValue("LOGIN_NEED_VCODE", false);

		if (StrUtil.hasText(val)) {
			// Boolean.valueOf gives true only for "true", ignoring case; any other text, such as
			// "1" or "yes", gives false.
			return Boolean.valueOf(val);
		}

		return false;
	}

	@Override
	public ILunaUserLogicBase getUserLogic() {
		return null;
	}

	@Override
	protected ISafePasswordChecker getSafePasswordChecker() {
		return null;
	}

	public String getSysGreet() {
		// The fixed data_sys_greet config wins if it has text. Only when it is empty is an
		// hour-based key used. If the chosen config is also empty, nothing is cached and the
		// lookup repeats on the next call.
		if (!StrUtil.hasText(_sysGreet)) {
			_sysGreet = WebEnv.SINGLETON.getConfig("data_sys_greet");

			if (!StrUtil.hasText(_sysGreet)) {
				// The hour comes from getCurrentTime(), while the other getters here use new
				// Date(). The ranges cover 0 to 23 with no gap. For example, hour 7 selects
				// data_sys_greet_68, and hour 0 or 23 selects data_sys_greet_230.
				int hour = DateUtil.getHour(getCurrentTime());

				if (hour >= 1 && hour <= 5) {
					_sysGreet = WebEnv.SINGLETON.getConfig("data_sys_greet_15");
				} else if (hour >= 6 && hour <= 8) {
					_sysGreet = WebEnv.SINGLETON.getConfig("data_sys_greet_68");
				} else if (hour >= 9 && hour <= 11) {
					_sysGreet = WebEnv.SINGLETON.getConfig("data_sys_greet_911");
				} else if (hour >= 12 && hour <= 13) {
					_sysGreet = WebEnv.SINGLETON.getConfig("data_sys_greet_1213");
				} else if (hour >= 14 && hour <= 16) {
					_sysGreet = WebEnv.SINGLETON.getConfig("data_sys_greet_1416");
				} else if (hour >= 17 && hour <= 19) {
					_sysGreet = WebEnv.SINGLETON.getConfig("data_sys_greet_1719");
				} else if (hour >= 20 && hour <= 22) {
					_sysGreet = WebEnv.SINGLETON.getConfig("data_sys_greet_2022");
				} else if (hour >= 23 || hour <= 0) {
					_sysGreet = WebEnv.SINGLETON.getConfig("data_sys_greet_230");
				}
			}
		}

		return _sysGreet;
	}

	public String getSystemTimeFull() {
		return DateUtil.getDateFull(new Date());
	}

	public Long getSystemTimeLong() {
		return DateUtil.getDateLong(new Date());
	}

	public String getSystemTimeMonthMM() {
		return DateUtil.getDateString(new Date(), "MM");
	}

	public String getSystemTimeYearMonthDay() {
		return DateUtil.getDateYearMonthDay(new Date());
	}

	public int getSystemTimeHour() {
		return DateUtil.getHour(new Date());
	}

	public String getMonthBeginYearMonthDay() {
		Date time = new Date();
		Date montBegin = DateUtil.getFirstDateOfMonth(time);

		return DateUtil.getDateYearMonthDay(montBegin);
	}

	public String getMonthEndYearMonthDay() {
		Date time = new Date();
		Date monthEnd = DateUtil.getLastDateOfMonth(time);

		return DateUtil.getDateYearMonthDay(monthEnd);
	}

	public long getRamdonLong() {
		return StrUtil.getRandomLong();
	}
}
