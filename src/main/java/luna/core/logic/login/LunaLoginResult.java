/*
 * Lists login outcomes, each with an int value and a caption; the provider stores captions in the
 * session as LOGIN_ERROR. Static maps built from all constants find a constant by value or by
 * caption and return UNDEFINED when nothing matches.
 */
package luna.core.logic.login;

import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

import luna.util.ArrayUtil;
import luna.util.IValueCaptionEnum;

/**
 * LoginResult
 */
public enum LunaLoginResult implements IValueCaptionEnum<LunaLoginResult> {
	UNDEFINED(0, "未定义"),
	NotOK(1, "loginNotOK"),
	OK(2, "loginOK"),
	BadPassword(3, "BadPassword"),
	UserLocked(4, "UserLocked"),
	UserDisabled(5, "UserDisabled"),
	AccountExpired(6, "AccountExpired"),
	PasswordExpired(7, "PasswordExpired"),
	SystemExpection(8, "SystemExpection"),
	EmptyUsername(9, "EmptyUsername"),
	BadVcode(10, "BadVcode");

	private int _value = 0;
	private String _caption = "";
	private static Map<Integer, LunaLoginResult> _enumData;
	private static Map<String, LunaLoginResult> _enumDataCaption;
	static {
		// Static initialization runs after every constant exists, so all of them go into both
		// maps.
		Set<LunaLoginResult> all = EnumSet.allOf(LunaLoginResult.class);
		_enumData = ArrayUtil.toMap("_value", (Set) all);
		_enumDataCaption = ArrayUtil.toMap("_caption", (Set) all);
	}

	/**
	 * 
	 * @param value
	 * @param caption
	 */
	LunaLoginResult(int value, String caption) {
		this._value = value;
		this._caption = caption;
	}

	/**
	 * 取匹配的枚举
	 * 
	 * @param value
	 * @return
	 */
	public LunaLoginResult getEnum(int value) {
		// This is an instance method, so a caller needs some constant, for example OK.getEnum(3)
		// to find BadPassword; an unknown value such as 99 gives UNDEFINED.
		if (_enumData.containsKey(value)) {
			return _enumData.get(value);
		}
		return UNDEFINED;
	}

	public LunaLoginResult getEnum(String caption) {
		if (_enumDataCaption.containsKey(caption)) {
			return _enumDataCaption.get(caption);
		}
		return UNDEFINED;
	}

	/**
	 * 
	 * @param value
	 * @return
	 */
	public boolean isHasMatchingEnum(int value) {
		// Compares the match with UNDEFINED, so isHasMatchingEnum(0) is false even though
		// UNDEFINED itself has the value 0.
		if (getEnum(value) != UNDEFINED) {
			return true;
		}
		return false;
	}

	public boolean isHasMatchingEnum(String caption) {
		// Likewise, UNDEFINED's own caption counts as no match.
		if (getEnum(caption) != UNDEFINED) {
			return true;
		}
		return false;
	}

	public int getValue() {
		return this._value;
	}

	public String getCaption() {
		return this._caption;
	}
}
