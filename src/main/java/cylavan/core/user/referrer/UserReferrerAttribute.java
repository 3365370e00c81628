/*
 * Named flags for CylaVanUserReferrer's bitState, each with an int value and a caption. The entity
 * uses the caption as the bit key. The only constant is UNDEFINED, which also serves as the
 * fallback for every failed lookup.
 */
package cylavan.core.user.referrer;

import java.util.EnumSet;
import java.util.Map;

import luna.util.ArrayUtil;
import luna.util.IValueCaptionEnum;

/**
 * 用户推荐人属性
 */
public enum UserReferrerAttribute implements IValueCaptionEnum<UserReferrerAttribute> {

	UNDEFINED(0, "未定义");

	private static Map<Integer, UserReferrerAttribute> _enumData;
	private static Map<String, UserReferrerAttribute> _enumDataCaption;
	private int _value = 0;
	private String _caption = "";

	static {
		// Both maps are built once at class initialisation from all constants, keyed by reading
		// the fields named _value and _caption.
		_enumData = ArrayUtil.toMap("_value", EnumSet.allOf(UserReferrerAttribute.class));
		_enumDataCaption = ArrayUtil.toMap("_caption", EnumSet.allOf(UserReferrerAttribute.class));
	}

	private UserReferrerAttribute(int value, String caption) {
		_value = value;
		_caption = caption;
	}

	@Override
	public UserReferrerAttribute getEnum(int value) {
		// An unknown value falls back to UNDEFINED; for example, getEnum(5) returns UNDEFINED.
		if (_enumData.containsKey(value)) {
			return _enumData.get(value);
		}
		return UserReferrerAttribute.UNDEFINED;
	}

	@Override
	public UserReferrerAttribute getEnum(String caption) {
		// A null or unknown caption gives UNDEFINED, the same as the value lookup.
		if (_enumDataCaption.containsKey(caption)) {
			return _enumDataCaption.get(caption);
		}
		return UserReferrerAttribute.UNDEFINED;
	}

	@Override
	public boolean isHasMatchingEnum(int value) {
		// UNDEFINED is both a real constant and the fallback, so getEnum(0) returns UNDEFINED and
		// this method returns false. With only that constant defined, every input gives false.
		if (getEnum(value) != UserReferrerAttribute.UNDEFINED) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isHasMatchingEnum(String caption) {
		if (getEnum(caption) != UserReferrerAttribute.UNDEFINED) {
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
