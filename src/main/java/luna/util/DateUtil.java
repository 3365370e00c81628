/*
 * Parses, formats and shifts java.util.Date values through a new Calendar or SimpleDateFormat
 * created in each call, in the default time zone and locale, so calls share no formatter or
 * calendar state. Parsing goes through getDate(String, String), which returns null instead of
 * throwing on bad input, and formatting goes through getDateString. Period boundaries are built by
 * moving a calendar to the wanted day and then passing the result to getDayBegin (00:00:00.000) or
 * getDayEnd (23:59:59.999).
 */
package luna.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 获取年日时间的工具类
 */
@SuppressWarnings("deprecation")
public class DateUtil {
	/**
	 * Patterns for SimpleDateFormat; DATE_yyyyMMddHHmmss is the default used by getDate(String)
	 * and by the fixed date strings this class builds.
	 */
	public static final String DATE_HHmmss = "HH:mm:ss";

	public static final String DATE_yyyyMMddHHmmss = "yyyy-MM-dd HH:mm:ss";

	public static final String DATE_yyyyMMddHHmmssSSS = "yyyy-MM-dd HH:mm:ss.SSS";

	public static final String DATE_yyyyMM = "yyyy-MM";

	public static final String DATE_yyyyMMdd = "yyyy-MM-dd";

	public static final String DATE_yyyyMMddHHmm = "yyyy-MM-dd HH:mm";

	public static final String DATE_MMdd = "MM.dd";

	public static final String DATE_MMddHHmm = "MM-dd HH:mm";

	private DateUtil() {
		// rien
	}

	/** 是否处于休息时段(23点至次日7点) */
	public static boolean isNowRest(Date time) {
		// HOUR_OF_DAY is 0..23 and only hours 8 to 22 count as working time, so 23:xx and 00:00 up
		// to 07:59 return true; for example 07:30 gives hour 7, which fails hour > 7.
		int hour = getHour(time);
		if (hour < 23 && hour > 7) {
			return false;
		} else {
			return true;
		}
	}

	public static Date assemblyDate(String yearMonthDay, String hour, String min, String second) {
		// Each part is zero-padded and joined into the default pattern, so ("yyyy-MM-dd text",
		// "7", "5", "30") becomes "... 07:05:30"; text that does not parse gives null.
		return getDate(String.format("%1$s %2$s:%3$s:%4$s", yearMonthDay, wrapHourMinSecond(hour), wrapHourMinSecond(min), wrapHourMinSecond(second)));
	}

	private static String wrapHourMinSecond(String raw) {
		// Integer.valueOf throws NumberFormatException on non-numeric text; values below 10 get
		// one leading zero, so "7" becomes "07", while "12" is returned unchanged.
		int rawInt = Integer.valueOf(raw);
		if (rawInt < 10) {
			raw = new StringBuilder().append("0").append(raw).toString();
		}
		return raw;
	}

	/** 是否是这个格式:MMdd的字符串 */
	public static boolean isMM_DD(String str) {
		// Only text whose trimmed length is exactly 4 is considered; null or blank text returns
		// false.
		if (StrUtil.hasText(str) && str.trim().length() == 4) {
			str = str.trim();

			String pattern = "[0-1]{1}\\d{1}[0-3]{1}\\d{1}";
			if (StrUtil.isMatch(str, pattern)) {
				// After the pattern check the month must be 1..12 and the day 1..31; the day is
				// not compared with the length of that month.
				int MM = Integer.valueOf(str.substring(0, 2));
				if (MM > 0 && MM <= 12) {
					int dd = Integer.valueOf(str.substring(2, 4));
					if (dd > 0 && dd <= 31) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/** 是否是这个格式:yyyy-MM-dd的字符串 */
	public static boolean isYYYY_MM_DD(String str) {
		if (!StrUtil.hasText(str)) {
			return false;
		}
		str = str.trim();

		// The year is four digits not starting with 0; month and day are then read from offsets
		// 5..7 and 8..10 of the trimmed string and range-checked the same way as in isMM_DD.
		String pattern = "[1-9]{1}\\d{3}\\-[0-1]{1}\\d{1}\\-[0-3]{1}\\d{1}";
		if (StrUtil.isMatch(str, pattern)) {
			int MM = Integer.valueOf(str.substring(5, 7));
			if (MM > 0 && MM <= 12) {
				int dd = Integer.valueOf(str.substring(8, 10));
				if (dd > 0 && dd <= 31) {
					return true;
				}
			}
		}
		return false;
	}

	/** 获取一个初始化用的日期: 1900-01-01 00:00:00 */
	public static Date getInitializedDate() {
		return getDate("1900-01-01 00:00:00");
	}

	/** 永远达不到的时间 */
	public static Date getNeverReachDate() {
		return getDate("3000-01-01 00:00:00");
	}

	public static Date getDate(String date) {
		return getDate(date, DATE_yyyyMMddHHmmss);
	}

	/** 输入Unix时间戳, 转为Date对象 */
	public static Date getDate(Long dateLong) {
		// Auto-unboxing throws NullPointerException when dateLong is null.
		return new Date(dateLong);
	}

	/** 输入Date对象, 转为Unix时间戳 */
	public static Long getDateLong(Date time) {
		return time.getTime();
	}

	public static Date getDate(String date, String pattern) {
		try {
			// A new formatter per call keeps calls independent, since SimpleDateFormat instances
			// are not thread-safe; a ParseException yields null, so callers must check for it.
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
			return simpleDateFormat.parse(date);
		} catch (ParseException e) {
			return null;
		}
	}

	/** 获取这个月最后一天的日期, 到23:59:59 */
	public static Date getLastDateOfMonth(Date time) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(time);
		// Moving to day 1 before adding the month avoids day clamping: from day 31, adding a month
		// first would land on a shorter month's last day and stepping back would miss the target.
		// From day 1, adding one month and then subtracting one day gives this month's last day,
		// for example day 30 in a 30-day month.
		calendar.set(Calendar.DATE, 1);
		calendar.add(Calendar.MONTH, 1);
		calendar.add(Calendar.DATE, -1);
		return getDayEnd(calendar.getTime());
	}

	/** 获取这个月第一天的日期, 到00:00:00 */
	public static Date getFirstDateOfMonth(Date time) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(time);
		calendar.set(Calendar.DATE, 1);
		return getDayBegin(calendar.getTime());
	}

	/** 获取这一年第一天的日期, 到00:00:00 */
	public static Date getFirstDateOfYear(Date time) {
		// The year is taken as text and rebuilt into a default-pattern string; getDayBegin then
		// also clears the milliseconds.
		String year = getDateString(time, "yyyy");
		Date target = getDate(year + "-01-01 00:00:00");
		return getDayBegin(target);
	}

	/** 获取这一年最后一天的日期, 到23:59:59 */
	public static Date getLastDateOfYear(Date time) {
		String year = getDateString(time, "yyyy");
		// getDayEnd raises the parsed 23:59:59 to 23:59:59.999.
		Date target = getDate(year + "-12-31 23:59:59");
		return getDayEnd(target);
	}

	/** 获取这一周第一天的日期, 到00:00:00 */
	public static Date getFirstDateOfWeek(Date time) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(time);
		// DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7, so offset is 0 on Sunday and 1 on
		// Monday; weeks here run Monday to Sunday.
		int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
		int offset = dayOfWeek - 1;
		Date monday = null;
		if (offset == 0) {
			// 周日属于以前一个周一开始的这一周
			monday = addDays(time, -6);
		} else {
			// Steps back offset - 1 days, so Wednesday (4) gives offset 3 and goes back 2 days to
			// Monday, and Monday itself goes back 0.
			monday = addDays(time, -1 * (offset - 1));
		}
		return getDayBegin(monday);
	}

	/** 获取这一周最后一天的日期, 到23:59:59 */
	public static Date getLastDateOfWeek(Date time) {
		// The end is six days after the Monday returned by getFirstDateOfWeek, with the clock set
		// to 23:59:59.999.
		Date monday = getFirstDateOfWeek(time);
		Date sunday = addDays(monday, 6);
		return getDayEnd(sunday);
	}

	public static String getDateFullMillisecond(Date date) {
		return DateUtil.getDateString(date, DATE_yyyyMMddHHmmssSSS);
	}

	public static String getDateFull(Date date) {
		return DateUtil.getDateString(date, DATE_yyyyMMddHHmmss);
	}

	public static String getDateYearMonth(Date date) {
		return DateUtil.getDateString(date, DATE_yyyyMM);
	}

	public static String getDateYearMonthDay(Date date) {
		return DateUtil.getDateString(date, DATE_yyyyMMdd);
	}

	public static String getDateYearMonthDayHourMin(Date date) {
		return DateUtil.getDateString(date, DATE_yyyyMMddHHmm);
	}

	public static String getDateMonthDay(Date date) {
		return DateUtil.getDateString(date, DATE_MMdd);
	}

	public static String getDateMonthDayHourMin(Date date) {
		return DateUtil.getDateString(date, DATE_MMddHHmm);
	}

	public static String getDateString(Date date, String pattern) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
		return simpleDateFormat.format(date);
	}

	/** 加hour个小时 */
	public static Date addHour(Date beginningDate, int hours) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(beginningDate);
		// Calendar.HOUR is the 12-hour field, but add() still shifts by whole hours and rolls the
		// day over as needed.
		calendar.add(Calendar.HOUR, hours);
		return calendar.getTime();
	}

	/** 加day天 */
	public static Date addDays(Date beginningDate, int days2add) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(beginningDate);
		calendar.add(Calendar.DAY_OF_MONTH, days2add);
		// Like addMin and addSec, and unlike addHour, addYear and addMonth, this clears the
		// milliseconds.
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTime();
	}

	/** 加year年 */
	public static Date addYear(Date beginningDate, int year2add) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(beginningDate);
		calendar.add(Calendar.YEAR, year2add);
		return calendar.getTime();
	}

	/** 加month月 */
	public static Date addMonth(Date beginningDate, int monthes) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(beginningDate);
		// add(MONTH) clamps the day to the target month's length, so day 31 plus one month lands
		// on the last day of a 30-day month.
		calendar.add(Calendar.MONTH, monthes);
		return calendar.getTime();
	}

	/** 加min分钟 */
	public static Date addMin(Date beginningDate, int mins) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(beginningDate);
		calendar.add(Calendar.MINUTE, mins);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTime();
	}

	/** 加sec秒 */
	public static Date addSec(Date beginningDate, int sec) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(beginningDate);
		calendar.add(Calendar.SECOND, sec);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTime();
	}

	public static int getYear(Date time) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(time);
		return calendar.get(Calendar.YEAR);
	}

	public static int getMonth(Date time) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(time);
		// Calendar.MONTH is zero-based: January is 0 and December is 11, while getDay is 1-based.
		return calendar.get(Calendar.MONTH);
	}

	public static int getHour(Date time) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(time);
		return calendar.get(Calendar.HOUR_OF_DAY);
	}

	public static int getMinute(Date time) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(time);
		return calendar.get(Calendar.MINUTE);
	}

	public static int getSecond(Date time) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(time);
		return calendar.get(Calendar.SECOND);
	}

	public static int getMilliSecond(Date time) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(time);
		return calendar.get(Calendar.MILLISECOND);
	}

	public static int getDay(Date time) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(time);
		return calendar.get(Calendar.DAY_OF_MONTH);
	}

	public static long getRemainSeconds(Date nowDate, Date dueDate) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(nowDate);
		long now = calendar.getTimeInMillis();
		calendar.setTime(dueDate);
		long target = calendar.getTimeInMillis();
		// Returns 0 once the due time is reached or passed, never a negative value.
		if (now >= target) {
			return 0;
		}
		// Integer division drops partial seconds, so 1999 ms remaining gives 1.
		return (target - now) / 1000; // 得到是秒
	}

	public static Date getDayBegin(Date time) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(time);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTime();
	}

	public static Date getDayMillisecond(Date time, int millisecond) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(time);
		// Only the millisecond field is replaced; every other field keeps its value.
		calendar.set(Calendar.MILLISECOND, millisecond);
		return calendar.getTime();
	}

	public static Date getDayEnd(Date time) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(time);
		// 把这个时间点的时分秒变成最大可能值
		calendar.set(Calendar.HOUR_OF_DAY, 23);
		calendar.set(Calendar.MINUTE, 59);
		calendar.set(Calendar.SECOND, 59);
		calendar.set(Calendar.MILLISECOND, 999);
		return calendar.getTime();
	}

	public static Date getDateFromYYYYMMDD(String yyyyMMdd) {
		// Only strings accepted by isYYYY_MM_DD are parsed, at 00:00:00; anything else returns
		// null.
		if (isYYYY_MM_DD(yyyyMMdd)) {
			return getDate(yyyyMMdd + " 00:00:00");
		}

		return null;
	}

	/** 返回的日期的时分秒总是处在23:59:59 */
	public static List<Date> getAdjacentMonthes(Date time, int monthCount) {
		// A count of zero or less returns null rather than an empty list.
		if (monthCount <= 0) {
			return null;
		}

		List<Date> dates = new ArrayList<Date>(monthCount);

		// The loop starts at i = 1, so the month of time itself is left out; each entry keeps
		// time's day of month, clamped by addMonth, with the clock set to 23:59:59.999.
		for (int i = 1; i <= monthCount; i++) {
			Date temp = addMonth(time, i);
			dates.add(getDayEnd(temp));
		}
		return dates;
	}

	/** 获取输入的前X个季度以后, 到这个季度的最后一个月的最后一天 */
	public static List<Date> getAdjacentMonthes4Quarter(Date time, int quarterCount) {
		// Each quarter is three months. With quarterCount 0 or less, monthCount is not positive,
		// dates is null and the loop never runs, so an empty list is returned.
		int monthCount = quarterCount * 3;
		List<Date> dates = getAdjacentMonthes(time, monthCount);
		List<Date> targetDates = new ArrayList<Date>();
		for (int i = 0; i < monthCount; i++) {
			// Keeps indices 2, 5, 8 and so on, which are the 3rd, 6th and 9th months after time;
			// quarterCount 2 yields two dates, three and six months ahead.
			if ((i + 1) % 3 == 0) {
				targetDates.add(dates.get(i));
			}
		}
		return targetDates;
	}

	/** 计算到endDate为止共多少天. begin和end均扣除时分秒 */
	public static int getDayDifference(Date begin, Date end) {
		// Both ends are cut to 00:00:00.000 so that only calendar days count; 23:00 on one day to
		// 01:00 on the next gives 1, not 0.
		begin = getDayBegin(begin);
		end = getDayBegin(end);

		// The divisor is 86 400 000 ms; division truncates toward zero, and the result is negative
		// when end is before begin.
		Long count = (end.getTime() - begin.getTime()) / (1000 * 60 * 60 * 24);
		return count.intValue();
	}

}
