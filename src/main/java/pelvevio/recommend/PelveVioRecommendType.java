/*
 * Maps the stored rdtype integers 0, 1 and 2 to constants with captions, in both directions. The
 * lookup maps are built from the _value and _caption fields of all constants. Any unmatched value
 * or caption resolves to UNDEFINED.
 */
package pelvevio.recommend;

import java.util.EnumSet;
import java.util.Map;

import luna.util.ArrayUtil;
import luna.util.IValueCaptionEnum;

public enum PelveVioRecommendType implements IValueCaptionEnum<PelveVioRecommendType> {
	
	UNDEFINED(0, "未定义"),
	RECOMMEND_NEW(1,"推荐帖"),
	RECOMMEND_BANNER(2,"幻灯片");


	private static Map<Integer, PelveVioRecommendType> _enumData = 
		ArrayUtil.toMap("_value", EnumSet.allOf(PelveVioRecommendType.class));
	
	private static Map<String, PelveVioRecommendType> _enumDataCaption = 
		ArrayUtil.toMap("_caption", EnumSet.allOf(PelveVioRecommendType.class));
	
	private int _value = 0;
	private String _caption = "";
	
	PelveVioRecommendType(int value, String caption) {
		_value = value;
		_caption = caption;
	}
	
	public String getCaption() {
		return _caption;
	}

	/**
	 * Can be called on any constant: UNDEFINED.getEnum(2) gives RECOMMEND_BANNER and getEnum(7)
	 * gives UNDEFINED.
	 */
	public PelveVioRecommendType getEnum(int value) {
		if (_enumData.containsKey(value)) {
			return _enumData.get(value);
		}
		return UNDEFINED;
	}

	public PelveVioRecommendType getEnum(String caption) {
		if (_enumDataCaption.containsKey(caption)) {
			return _enumDataCaption.get(caption);
		}
		return UNDEFINED;
	}

	public int getValue() {
		return _value;
	}

	public boolean isHasMatchingEnum(int value) {
		// A value of 0 returns false as well, since it resolves to UNDEFINED.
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


}
