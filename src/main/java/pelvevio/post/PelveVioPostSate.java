/*
 * Post states, UNDEFINED (0) and SHIELDING (1), with lookups by value or caption built once from
 * all constants. An unknown value or caption falls back to UNDEFINED.
 */
package pelvevio.post;

import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

import luna.util.ArrayUtil;
import luna.util.IValueCaptionEnum;

public enum PelveVioPostSate implements IValueCaptionEnum<PelveVioPostSate>{
	UNDEFINED(0, "未定义"), SHIELDING(1, "屏蔽");

	private int _value = 0;
	private String _caption = "";

	/**
	 * Both maps are built from all constants once, when the enum class is loaded.
	 */
	private static Map<Integer, PelveVioPostSate> _enumData = ArrayUtil
			.toMap("_value", (Set) EnumSet.allOf(PelveVioPostSate.class));

	private static Map<String, PelveVioPostSate> _enumDataCaption = ArrayUtil
			.toMap("_caption", (Set) EnumSet.allOf(PelveVioPostSate.class));
	
	PelveVioPostSate(int value, String caption) {
		this._value = value;
		this._caption = caption;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see luna.util.IValueCaptionEnum#getCaption()
	 */
	public String getCaption() {
		return _caption;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see luna.util.IValueCaptionEnum#getEnum(int)
	 */
	public PelveVioPostSate getEnum(int value) {
		// E.g. getEnum(1) gives SHIELDING and getEnum(5) gives UNDEFINED.
		if (_enumData.containsKey(value)) {
			return _enumData.get(value);
		} else {
			return UNDEFINED;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see luna.util.IValueCaptionEnum#getEnum(java.lang.String)
	 */
	public PelveVioPostSate getEnum(String caption) {
		if (_enumDataCaption.containsKey(caption)) {
			return _enumDataCaption.get(caption);
		} else {
			return UNDEFINED;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see luna.util.IValueCaptionEnum#getValue()
	 */
	public int getValue() {
		return _value;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see luna.util.IValueCaptionEnum#isHasMatchingEnum(int)
	 */
	public boolean isHasMatchingEnum(int value) {
		// Since UNDEFINED is also the fallback, value 0 counts as no match, just like an unknown
		// value.
		if (getEnum(value) != UNDEFINED) {
			return true;
		} else {
			return false;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * luna.util.IValueCaptionEnum#isHasMatchingEnum(java.lang.String)
	 */
	public boolean isHasMatchingEnum(String caption) {
		// Same rule by caption: UNDEFINED's own caption gives false.
		if (getEnum(caption) != UNDEFINED) {
			return true;
		} else {
			return false;
		}
	}
}
