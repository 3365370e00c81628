/*
 * Converts the kind of identity document a user holds between an integer code, a display caption
 * and an enum constant. Lookups by code or by caption fall back to UNDEFINED.
 */
package luna.core.bizz.basicdata.user.userdetail;

import java.util.EnumSet;
import java.util.Map;

import luna.util.ArrayUtil;
import luna.util.IValueCaptionEnum;

public enum UserIdStuffType implements IValueCaptionEnum<UserIdStuffType> {
	UNDEFINED(0,"未定义"),
	ID_CARD(1,"身份证"),
	PASSPORT(2,"护照"),
	OFFICER_CERTIFICATE(3,"军官证"),
	;
	
	/**
	 * These tables are built after all four constants exist, because Java initialises enum
	 * constants before other static fields.
	 */
	private static Map<Integer,UserIdStuffType> _enumData = ArrayUtil.toMap("_value", EnumSet.allOf (UserIdStuffType.class));
	private static Map<String,UserIdStuffType> _enumDataCaption = ArrayUtil.toMap("_caption", EnumSet.allOf (UserIdStuffType.class));

	private int _value = 0;
	private String _caption = "";
	
	private UserIdStuffType(int value, String caption) {
		_value = value;
		_caption = caption;
	}
	
	@Override
	public UserIdStuffType getEnum(int value) {
		// For example, getEnum(2) returns PASSPORT, while getEnum(4) finds no key and returns
		// UNDEFINED.
		if (_enumData.containsKey(value))
			return _enumData.get(value);

		return UNDEFINED;
	}
	
	@Override
	public UserIdStuffType getEnum(String caption) {
		if (_enumDataCaption.containsKey(caption))
			return _enumDataCaption.get(caption);

		return UNDEFINED;
	}

	@Override
	public boolean isHasMatchingEnum(int value) {
		if (getEnum(value) != UNDEFINED)
			return true;

		return false;
	}

	@Override
	public boolean isHasMatchingEnum(String caption) {
		// A false result means the caption is either unknown or the UNDEFINED caption itself.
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
