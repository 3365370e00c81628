/*
 * Maps the int stored in detail rows to a points kind and its caption. Lookups by value or by
 * caption go through two static maps built once at class load. Any input not found in a map falls
 * back to UNDEFINED rather than null.
 */
package cylavan.core.user.integral.detail;

import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

import luna.util.ArrayUtil;
import luna.util.IValueCaptionEnum;

public enum UserIntegralType implements IValueCaptionEnum<UserIntegralType> {
	UNDEFINED(0, "未定义"), // 未定义
	BORROW(1, "借款积分"), // 借款积分
	INVEST(2, "投资积分"), // 投资积分
	GIFT(3, "赠送积分"), // 赠送积分
	;

	private int _value = 0;
	private String _caption = "";

	private static Map<Integer, UserIntegralType> _enumData;
	private static Map<String, UserIntegralType> _enumDataCaption;

	static {
		// Both maps are filled from every constant and keyed through ArrayUtil by the field name
		// given as a string.
		_enumData = ArrayUtil.toMap("_value", (Set) EnumSet.allOf(UserIntegralType.class));
		_enumDataCaption = ArrayUtil.toMap("_caption", (Set) EnumSet.allOf(UserIntegralType.class));
	}

	UserIntegralType(int value, String caption) {
		_value = value;
		_caption = caption;
	}

	@Override
	public UserIntegralType getEnum(int value) {
		if (_enumData.containsKey(value)) {
			return _enumData.get(value);
		}
		return UNDEFINED;
	}

	@Override
	public UserIntegralType getEnum(String caption) {
		if (_enumDataCaption.containsKey(caption)) {
			return _enumDataCaption.get(caption);
		}
		return UNDEFINED;
	}

	/**
	 * Returns true only for kinds other than UNDEFINED. For example, 2 gives true, while 0 and 9
	 * both give false.
	 */
	@Override
	public boolean isHasMatchingEnum(int value) {
		if (this.getEnum(value) != UNDEFINED) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isHasMatchingEnum(String caption) {
		if (this.getEnum(caption) != UNDEFINED) {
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
