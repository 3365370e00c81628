/*
 * Describes one menu entry: a key, a title, a URL template, an optional pending-task count and the
 * logic class that computes that count. getUrl returns the template with date placeholders
 * replaced by values from the current date. Each flag enables one family of placeholders, and the
 * stored template is never changed.
 */
package cylavan.core.user.auth.url;

import java.io.Serializable;
import java.util.Date;

import luna.util.DateUtil;

public class CylaVanUrlBlock implements Serializable  {

	private static final long serialVersionUID = 181150989773904249L;

	private String _url;

	private String _title;
	private String _key;

	private boolean _urlHasYearMonthDay=false;

	private boolean _urlHasMonth=false;
	private boolean _isUrlHasDay=false;

	/**
	 * Class of a logic service that CylaVanUrlDataBean looks up to count pending tasks; null means
	 * the entry has no count.
	 */
	private Class _pendingtaskCountLogicClass;

	/**
	 * Stays null until a count is set.
	 */
	private Integer _taskPendingCount;

	public CylaVanUrlBlock(String key, String title, String url){
		_key=key;
		_title=title;
		_url=url;
	}
	public String getKey(){
		return _key;
	}
	public Integer getTaskPendingCount() {
		return _taskPendingCount;
	}
	public void setTaskPendingCount(Integer taskPendingCount) {
		_taskPendingCount = taskPendingCount;
	}
	public Class getPendingtaskCountLogicClass() {
		return _pendingtaskCountLogicClass;
	}
	public void setPendingtaskCountLogicClass(Class pendingtaskCountLogicClass) {
		_pendingtaskCountLogicClass = pendingtaskCountLogicClass;
	}
	public boolean isUrlHasYearMonthDay() {
		return _urlHasYearMonthDay;
	}
	public void setUrlHasYearMonthDay(boolean urlHasMonthDate) {
		_urlHasYearMonthDay = urlHasMonthDate;
	}
	public boolean isUrlHasMonth() {
		return _urlHasMonth;
	}
	public void setUrlHasMonth(boolean urlHasMonth) {
		_urlHasMonth = urlHasMonth;
	}
	public void setUrlHasDay(boolean isUrlHasDay) {
		_isUrlHasDay = isUrlHasDay;
	}
	public boolean isUrlHasDay() {
		return _isUrlHasDay;
	}
	public String getUrl() {
		// The date is read once, so every placeholder in one call reflects the same moment.
		Date time = new Date();
		// work on a copy so the placeholders stay available for later calls
		String url = _url;
		if(isUrlHasYearMonthDay()){
			Date montBeginDay = DateUtil.getFirstDateOfMonth(time);
			Date montEndDay = DateUtil.getLastDateOfMonth(time);
			String montBeginYYYYMMDD = DateUtil.getDateYearMonthDay(montBeginDay);
			String montEndYYYYMMDD = DateUtil.getDateYearMonthDay(montEndDay);

			url = url.replace("PARAM_MONTH_BEGIN_YYYYMMDD", montBeginYYYYMMDD);
			url = url.replace("PARAM_MONTH_END_YYYYMMDD", montEndYYYYMMDD);
		}
		// This step must come after the full-date step, because "PARAM_MONTH_BEGIN" is a prefix of
		// "PARAM_MONTH_BEGIN_YYYYMMDD". Run alone in July, it would turn that longer placeholder
		// into "07_YYYYMMDD".
		if(isUrlHasMonth()){
			// The begin and end placeholders both receive the same two-digit month.
			String month = DateUtil.getDateString(time, "MM");
			url = url.replace("PARAM_MONTH_BEGIN", month);
			url = url.replace("PARAM_MONTH_END", month);
		}
		if(isUrlHasDay()){
			String day = DateUtil.getDateString(time, "dd");
			url = url.replace("PARAM_DAY_BEGIN", day);
			url = url.replace("PARAM_DAY_END", day);
		}
		return url;
	}
	public String getTitle() {
		return _title;
	}

}
