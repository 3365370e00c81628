/*
 * Gives the login and UI layers access to one servlet request. Session and parameter operations
 * pass to WebUtil against the request stored by setRequest, so that setter must run before any of
 * them. Typed parameter getters are built on the overridable getParam. Subclasses supply the
 * captcha comparison through isVcodeImageOKInner, and isVcodeImageOK records every outcome in the
 * session. A subclass that overrides getParam and addSessionValue therefore changes the source for
 * all derived getters and for the captcha record.
 */
package luna.core.logic.login;

import java.math.BigDecimal;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;

import luna.core.ui.ILunaRequestEnv;
import luna.util.Const;
import luna.util.DateUtil;
import luna.util.StrUtil;
import luna.util.web.WebUtil;

public abstract class LunaRequestEnvBase implements ILunaRequestEnv {

	private HttpServletRequest _request;

	@Override
	public void setRequest(HttpServletRequest request) {
		_request = request;
	}

	@Override
	public HttpServletRequest getRequest() {
		return _request;
	}

	protected abstract boolean isVcodeImageOKInner(String vcodeImage);

	@Override
	public boolean isVcodeImageOK(String vcodeImage) {
		// The outcome is stored as the string "true" or "false" under a fixed key, so only the
		// most recent check's result is kept there.
		boolean result = isVcodeImageOKInner(vcodeImage);
		addSessionValue("SESSION_VCODE_IMAGE_NOTIFY_KEY",
				String.valueOf(result));
		return result;
	}

	@Override
	public String getSessionValue(String key) {
		// The one-argument form removes the value as it reads it, so a value fetched this way can
		// be read once only.
		return getSessionValue(key, true);
	}

	@Override
	public String getSessionValue(String key, boolean remove) {
		return WebUtil.getStringFromSession(key, remove, getRequest());
	}

	@Override
	public boolean addSessionValue(String key, String value) {
		return WebUtil.addValue2Session(key, value, getRequest());
	}

	@Override
	public String getParam(String key) {
		return WebUtil.getParamFromRequest(key, getRequest());
	}

	@Override
	public Long getParamEid() {
		return getParamLong("eid");
	}

	@Override
	public Date getParamBeginDate() {
		String bdateStr = getParam("pbdate");
		// A value that fails the date check gives null. A valid date becomes the start of that
		// day, and pedate below becomes the end of its day, so the pair bounds a whole-day range.
		if (DateUtil.isYYYY_MM_DD(bdateStr)) {
			Date time = DateUtil.getDateFromYYYYMMDD(bdateStr);
			return DateUtil.getDayBegin(time);
		}
		return null;
	}

	@Override
	public Date getParamEndDate() {
		String edateStr = getParam("pedate");
		if (DateUtil.isYYYY_MM_DD(edateStr)) {
			Date time = DateUtil.getDateFromYYYYMMDD(edateStr);
			return DateUtil.getDayEnd(time);
		}
		return null;
	}

	@Override
	public Integer getParamInt(String key) {
		String strParam = getParam(key);
		// getParam is called again for the conversion, so it must return the same value on both
		// calls.
		if (StrUtil.isInt(strParam))
			return Integer.valueOf(getParam(key));
		return Const.INT_NONE; // 没取到时返回默认值而不是null
	}

	@Override
	public Long getParamLong(String key) {
		String strParam = getParam(key);
		if (StrUtil.isLong(strParam))
			return Long.valueOf(getParam(key));
		return Const.LONG_NONE; // 没取到时返回默认值而不是null
	}

	@Override
	public BigDecimal getParamBigDecimal(String key) {
		String strParam = getParam(key);
		// Unlike the int and long getters, an unparsable value here gives null rather than a
		// default.
		if (StrUtil.isDouble(strParam))
			return new BigDecimal(strParam);
		return null;
	}

	@Override
	public String redirect2CurrentPage() {
		return "pretty:";
	}
}
