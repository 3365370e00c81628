/*
 * Converts sex between an integer code, a display caption and an enum constant. Lookups by code or
 * by caption return UNDEFINED when nothing matches.
 */
package luna.core.bizz.basicdata.user.userdetail;

import java.util.EnumSet;
import java.util.Map;

import luna.util.ArrayUtil;
import luna.util.IValueCaptionEnum;

public enum Sex implements IValueCaptionEnum<Sex> {
	UNDEFINED(0,"未定义"),
	MALE(1,"男"),
	FEMALE(2,"女"),
	;
	
	/**
	 * Filled from all three constants at class load. Codes and captions must stay unique, or two
	 * constants would compete for one key.
	 */
	private static Map<Integer,Sex> _enumData = ArrayUtil.toMap("_value", EnumSet.allOf (Sex.class));
	private static Map<String,Sex> _enumDataCaption = ArrayUtil.toMap("_caption", EnumSet.allOf (Sex.class));

	private int _value = 0;
	private String _caption = "";
	
	private Sex(int value, String caption) {
		_value = value;
		_caption = caption;
	}
	
	@Override
	public Sex getEnum(int value) {
		if (_enumData.containsKey(value))
			return _enumData.get(value);

		return UNDEFINED;
	}
	
	@Override
	public Sex getEnum(String caption) {
		if (_enumDataCaption.containsKey(caption))
			return _enumDataCaption.get(caption);

		return UNDEFINED;
	}

	@Override
	public boolean isHasMatchingEnum(int value) {
		// Only MALE (1) and FEMALE (2) give true. Code 0 gives false because it resolves to
		// UNDEFINED.
		if (getEnum(value) != UNDEFINED)
			return true;

		return false;
	}

	@Override
	public boolean isHasMatchingEnum(String caption) {
		if (getEnum(caption) != UNDEFINED)
			return true;

		return false;
	}	
	
	@Override
	public int getValue() {
		return _value;
	}
	
	@Override
	public String getCaption() {
		return _caption;
	}	
}
