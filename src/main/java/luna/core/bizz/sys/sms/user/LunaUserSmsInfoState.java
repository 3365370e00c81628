/*
 * Flags for SMS records, each with an int value and a caption. Lookups by either one go through
 * static maps built from all constants, and unknown inputs fall back to UNDEFINED.
 */
package luna.core.bizz.sys.sms.user;

import java.util.EnumSet;
import java.util.Map;

import luna.util.ArrayUtil;
import luna.util.IValueCaptionEnum;

public enum LunaUserSmsInfoState implements IValueCaptionEnum<LunaUserSmsInfoState> {
	/**
	 * 未定义
	 */
	UNDEFINED(0, "未定义"),

	/**
	 * 未激活限制更少的单日发送上限
	 */
	isUnActivateLimit(1, "未激活限制更少的单日发送上限");

	/**
	 * Each map is keyed by the field whose name is passed as the first argument and is filled once
	 * when the class loads.
	 */
	private static Map<Integer, LunaUserSmsInfoState> _enumData = ArrayUtil
			.toMap("_value", EnumSet.allOf(LunaUserSmsInfoState.class));

	private static Map<String, LunaUserSmsInfoState> _enumDataCaption = ArrayUtil.toMap("_caption",
			EnumSet.allOf(LunaUserSmsInfoState.class));

	private LunaUserSmsInfoState(int value, String caption) {
		_value = value;
		_caption = caption;
	}

	private int _value = 0;
	private String _caption = "";

	@Override
	public LunaUserSmsInfoState getEnum(int value) {
		if (_enumData.containsKey(value)) {
			return _enumData.get(value);
		} else {
			return UNDEFINED;
		}
	}

	@Override
	public LunaUserSmsInfoState getEnum(String caption) {
		if (_enumDataCaption.containsKey(caption)) {
			return _enumDataCaption.get(caption);
		} else {
			return UNDEFINED;
		}
	}

	@Override
	public boolean isHasMatchingEnum(int value) {
		// Because unknown values also give UNDEFINED, asking about UNDEFINED's own value 0 returns
		// false, just like an unknown value such as 7.
		if (this.getEnum(value) != UNDEFINED) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean isHasMatchingEnum(String caption) {
		if (this.getEnum(caption) != UNDEFINED) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public int getValue() {
		return this._value;
	}

	@Override
	public String getCaption() {
		return this._caption;
	}
}
