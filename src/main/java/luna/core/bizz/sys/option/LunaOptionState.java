/*
 * Defines the flags an option can carry, each with an int value and a caption, and maps either key
 * back to a constant. Two static maps are built from all constants: one is keyed by the field
 * named _value and the other by the field named _caption, both through ArrayUtil.toMap. Any key
 * not found resolves to UNDEFINED. The isHasMatchingEnum checks are true only for a found constant
 * other than UNDEFINED.
 */
package luna.core.bizz.sys.option;

import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

import luna.util.ArrayUtil;
import luna.util.IValueCaptionEnum;

/**
 * 选项状态
 */
public enum LunaOptionState implements IValueCaptionEnum<LunaOptionState> {

	/**
	 * 未定义
	 */
	UNDEFINED(0, "未定义"),

	/**
	 * 是否不可修改
	 */
	IMMUTABLE(1, "不可修改"),

	/**
	 * 是否加密的
	 */
	ENCODED(2, "加密的"),

	/**
	 * 是否数值
	 */
	IS_NUMBER(3, "是否数值"),

	/**
	 * 是否布尔值
	 */
	IS_BOOL(4, "是否布尔值"),

	/**
	 * 是否日期
	 */
	IS_DATE(5, "是否日期"),

	/**
	 * 是否手机
	 */
	IS_PHONE(6, "是否手机"),

	/**
	 * 是否在页面隐藏
	 */
	IS_NOT_SHOW(7, "是否在页面隐藏");

	// --------------------------------------------------

	/**
	 * 状态
	 */
	private LunaOptionState(int value, String caption) {
		this._value = value;
		this._caption = caption;
	}

	/**
	 * The constructor overwrites this initializer for every constant, so 0 is never the final
	 * value except for UNDEFINED itself.
	 */
	private int _value = 0;

	/**
	 * 值
	 */
	public int getValue() {
		return this._value;
	}

	private String _caption = "";

	/**
	 * 名称
	 */
	public String getCaption() {
		return this._caption;
	}

	// -----------------------------------

	/**
	 * 缓存
	 */
	private static Map<Integer, LunaOptionState> _enumData = ArrayUtil.toMap(
			"_value", (Set) EnumSet.allOf(LunaOptionState.class));

	/**
	 * 缓存名称
	 */
	private static Map<String, LunaOptionState> _enumDataCaption = ArrayUtil
			.toMap("_caption", (Set) EnumSet.allOf(LunaOptionState.class));

	/**
	 * 根据值取枚举
	 */
	@Override
	public LunaOptionState getEnum(int value) {
		// Value 0 is in the map and returns UNDEFINED, the same result as an unknown value such as
		// 99.
		if (_enumData.containsKey(value)) {
			return _enumData.get(value);
		} else {
			return UNDEFINED;
		}
	}

	/**
	 * 根据名称获枚举
	 */
	@Override
	public LunaOptionState getEnum(String caption) {
		// Captions must match exactly; a caption that differs in any character returns UNDEFINED.
		if (_enumDataCaption.containsKey(caption)) {
			return _enumDataCaption.get(caption);
		} else {
			return UNDEFINED;
		}
	}

	/**
	 * 是否有匹配的枚举
	 */
	@Override
	public boolean isHasMatchingEnum(int value) {
		// UNDEFINED counts as no match even though it is a real constant, so 0 gives false while 3
		// finds IS_NUMBER and gives true.
		if (getEnum(value) != UNDEFINED) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 是否有匹配的枚举
	 */
	@Override
	public boolean isHasMatchingEnum(String caption) {
		if (getEnum(caption) != UNDEFINED) {
			return true;
		} else {
			return false;
		}
	}

}
