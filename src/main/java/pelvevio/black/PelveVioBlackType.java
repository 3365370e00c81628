/*
 * Lists the restriction kinds, each with a stored integer code and a display caption, and maps
 * codes or captions back to constants.
 */
package pelvevio.black;

import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

import luna.util.ArrayUtil;
import luna.util.IValueCaptionEnum;

/** 
 * 黑名单限制类型 
 */
public enum PelveVioBlackType implements IValueCaptionEnum<PelveVioBlackType> {
	UNDEFINED(0, "未定义"), NOT_ALLOWED_REPLY(1, "不允许回复"), NOT_ALLOWED_POST(2, "不允许发帖"), READ_ONLY(3, "只读");
	private int _value = 0;
	private String _caption = "";

	PelveVioBlackType(int value, String caption) {
		this._value = value;
		this._caption = caption;
	}

	/** 
	 * 显示名称 
	 */
	public String getCaption() {
		return this._caption;
	}

	/** 
	 * 全部 
	 */
	private static Map<Integer, PelveVioBlackType> _enumData = ArrayUtil.toMap("_value", (Set) EnumSet.allOf(PelveVioBlackType.class));
	/**
	 * Both maps are built after the constants exist, so they cover all four; lookups go through an
	 * instance, as in UNDEFINED.getEnum(3), which returns READ_ONLY.
	 */
	private static Map<String, PelveVioBlackType> _enumDataCaption = ArrayUtil.toMap("_caption", (Set) EnumSet.allOf(PelveVioBlackType.class));

	@Override
	public PelveVioBlackType getEnum(int value) {
		// Unknown codes fall back to UNDEFINED rather than null, e.g. getEnum(7) gives UNDEFINED.
		if (_enumData.containsKey(value)) {
			return _enumData.get(value);
		}
		return UNDEFINED;
	}

	@Override
	public PelveVioBlackType getEnum(String caption) {
		if (_enumDataCaption.containsKey(caption)) {
			return _enumDataCaption.get(caption);
		}
		return UNDEFINED;
	}

	@Override
	public int getValue() {
		return this._value;
	}

	/** 
	 * 是否存在 
	 */
	public boolean isHasMatchingEnum(int value) {
		// UNDEFINED counts as no match: code 0 and unknown codes such as 9 both give false, while
		// 1 to 3 give true.
		if (PelveVioBlackType.UNDEFINED.getEnum(value) != PelveVioBlackType.UNDEFINED) {
			return true;
		}
		return false;
	}

	/** 
	 *  是否存在 
	 */
	public boolean isHasMatchingEnum(String caption) {
		if (PelveVioBlackType.UNDEFINED.getEnum(caption) != PelveVioBlackType.UNDEFINED) {
			return true;
		}
		return false;
	}

}
