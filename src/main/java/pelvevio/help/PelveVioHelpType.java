/*
 * Help categories, each with the int code stored in PelveVioHelp.helpType and a caption. Lookups
 * by code or by caption use static maps built from all constants, and unknown keys give UNDEFINED.
 * The lookups are instance methods, so callers reach them through a constant such as UNDEFINED.
 */
package pelvevio.help;

import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

import luna.util.ArrayUtil;
import luna.util.IValueCaptionEnum;

public enum PelveVioHelpType
	implements IValueCaptionEnum<PelveVioHelpType> {

	UNDEFINED(0, "未定义"),
	COMMON_PROBLEMS(1, "常见问题"),
	INVESTMENT_HELP(2, "投资帮助"),
	BORROW_HELP(3, "借款帮助");
	
	/**
	 * Each constant is keyed by its named field, _value or _caption.
	 */
	private static Map<Integer, PelveVioHelpType> _enumData = ArrayUtil.toMap("_value", (Set) EnumSet.allOf(PelveVioHelpType.class));
	private static Map<String, PelveVioHelpType> _enumDataCaption = ArrayUtil.toMap("_caption", (Set) EnumSet.allOf(PelveVioHelpType.class));

	private int _value;
	private String _caption;

	private PelveVioHelpType(int value, String caption) {
		this._value = 0;
		this._caption = "";
		this._value = value;
		this._caption = caption;
	}

	public PelveVioHelpType getEnum(int value) {
		if (_enumData.containsKey(value)) {
			return _enumData.get(value);
		}
		return UNDEFINED;
	}

	public PelveVioHelpType getEnum(String caption) {
		if (_enumDataCaption.containsKey(caption)) {
			return _enumDataCaption.get(caption);
		}
		return UNDEFINED;
	}

	public boolean isHasMatchingEnum(int value) {
		// UNDEFINED counts as no match, so code 0 returns false even though the map holds it.
		if (getEnum(value) != UNDEFINED) {
			return true;
		}
		return false;
	}

	public boolean isHasMatchingEnum(String caption) {
		if (getEnum(caption) != UNDEFINED) {
			return true;
		}
		return false;
	}
	public String getCaption() {
		return this._caption;
	}
	public int getValue() {
		return this._value;
	}
}
