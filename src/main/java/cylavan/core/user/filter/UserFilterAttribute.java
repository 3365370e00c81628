/*
 * Names the flags a user filter can carry, each with a number and a caption. Lookup maps built
 * from every constant turn a number or caption back into a constant, with UNDEFINED as the
 * fallback for unknown input.
 */
package cylavan.core.user.filter;

import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

import luna.util.ArrayUtil;
import luna.util.IValueCaptionEnum;

public enum UserFilterAttribute implements IValueCaptionEnum<UserFilterAttribute> {

	UNDEFINED(0, "未定义"),
	CANNOT_MODIFY(1, "是否不可更改"),
	CANNOT_SELECT(2, "是否不可选择");

	/**
	 * Built once from all constants, keyed by the value of the named field.
	 */
	private static Map<Integer, UserFilterAttribute> _enumData = ArrayUtil.toMap("_value", (Set) EnumSet.allOf(UserFilterAttribute.class));
	private static Map<String, UserFilterAttribute> _enumDataCaption = ArrayUtil.toMap("_caption", (Set) EnumSet.allOf(UserFilterAttribute.class));
	
	private int _value = 0;
	private String _caption = "";

	UserFilterAttribute(int value, String caption) {
		this._value = value;
		this._caption = caption;
	}

	@Override
	public UserFilterAttribute getEnum(int value) {
		if (_enumData.containsKey(value)) {
			return _enumData.get(value);
		}
		return UNDEFINED;
	}

	@Override
	public UserFilterAttribute getEnum(String caption) {
		if (_enumDataCaption.containsKey(caption)) {
			return _enumDataCaption.get(caption);
		}
		return UNDEFINED;
	}

	@Override
	public boolean isHasMatchingEnum(int value) {
		if (getEnum(value) != UNDEFINED) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isHasMatchingEnum(String caption) {
		if (getEnum(caption) != UNDEFINED) {
			return true;
		}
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
