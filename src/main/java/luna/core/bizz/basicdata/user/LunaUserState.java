/*
 * Names the user state flags, each with an int value and a caption. Two static maps, built from
 * all constants by their _value and _caption fields, back the lookups. Unknown values or captions
 * fall back to UNDEFINED. Because getEnum is an instance method, callers invoke it on any
 * constant.
 */
package luna.core.bizz.basicdata.user;

import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

import luna.util.ArrayUtil;
import luna.util.IValueCaptionEnum;

/**
 * 用户状态位
 */
public enum LunaUserState implements IValueCaptionEnum<LunaUserState> {
	/**
	 * The declaration order and values 0 to 6 are what the lookup maps key on. Two constants must
	 * never share a value or a caption, or one of them would shadow the other in its map.
	 */
	UNDEFINED(0, "未定义"), isAccountNonExpired(1,
			"isAccountNonExpired"), isAccountNonLocked(2,
					"isAccountNonLocked"), isCredentialsNonExpired(3,
							"isCredentialsNonExpired"), isEnabled(4,
									"isEnabled"), isNeedToActivatedByMail(5,
											"isNeedToActivatedByMail"), isNeedToActivatedByMobile(
													6,
													"isNeedToActivatedByMobile");

	@SuppressWarnings({"unchecked", "rawtypes"})
	private static Map<Integer, LunaUserState> _enumData = ArrayUtil
			.toMap("_value", (Set) EnumSet.allOf(LunaUserState.class));

	@SuppressWarnings({"unchecked", "rawtypes"})
	private static Map<String, LunaUserState> _enumDataCaption = ArrayUtil
			.toMap("_caption", (Set) EnumSet.allOf(LunaUserState.class));

	// 属性
	private int _value = 0;
	private String _caption = "";

	private LunaUserState(int value, String caption) {
		_value = value;
		_caption = caption;
	}

	@Override
	public LunaUserState getEnum(int value) {
		// For example getEnum(4) returns isEnabled, while getEnum(9) finds no key and returns
		// UNDEFINED.
		if (_enumData.containsKey(value)) {
			return _enumData.get(value);
		} else {
			return UNDEFINED;
		}
	}

	@Override
	public LunaUserState getEnum(String caption) {
		if (_enumDataCaption.containsKey(caption)) {
			return _enumDataCaption.get(caption);
		} else {
			return UNDEFINED;
		}
	}

	@Override
	public boolean isHasMatchingEnum(int value) {
		// UNDEFINED counts as no match, so isHasMatchingEnum(0) is false even though 0 is mapped,
		// and the same holds for the caption "未定义".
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
