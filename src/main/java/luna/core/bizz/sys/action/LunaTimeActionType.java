/*
 * Enum of time-action types, each with a stored int value and a caption. Two static maps built
 * once look types up by value or by caption, and every miss resolves to UNDEFINED.
 */
package luna.core.bizz.sys.action;

import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

import luna.util.ArrayUtil;
import luna.util.IValueCaptionEnum;

public enum LunaTimeActionType implements IValueCaptionEnum<LunaTimeActionType> {
    UNDEFINED(0, "未定义"), //
    RESET_PASSWORD(1, "重置密码"), //
    BINDING_MAIL(2, "绑定邮箱"), //
    ;

    private static Map<Integer, LunaTimeActionType> _enumData;

    private static Map<String, LunaTimeActionType> _enumDataCaption;
    static {
	// Field names are passed as strings, so they must match _value and _caption below.
	_enumData = ArrayUtil.toMap("_value", (Set) EnumSet.allOf(LunaTimeActionType.class));
	LunaTimeActionType._enumDataCaption = ArrayUtil.toMap("_caption", (Set) EnumSet.allOf(LunaTimeActionType.class));
    }

    @Override
    public LunaTimeActionType getEnum(final int value) {
	if (LunaTimeActionType._enumData.containsKey(value)) {
	    return LunaTimeActionType._enumData.get(value);
	}
	// Unknown values fall back instead of throwing: getEnum(5) gives UNDEFINED.
	return LunaTimeActionType.UNDEFINED;
    }

    @Override
    public LunaTimeActionType getEnum(final String caption) {
	if (LunaTimeActionType._enumDataCaption.containsKey(caption)) {
	    return LunaTimeActionType._enumDataCaption.get(caption);
	}
	return LunaTimeActionType.UNDEFINED;
    }

    @Override
    public boolean isHasMatchingEnum(final int value) {
	// UNDEFINED counts as no match, so isHasMatchingEnum(0) is false even though 0 is UNDEFINED's
	// value.
	if (this.getEnum(value) != LunaTimeActionType.UNDEFINED) {
	    return true;
	}
	return false;
    }

    @Override
    public boolean isHasMatchingEnum(final String caption) {
	if (this.getEnum(caption) != LunaTimeActionType.UNDEFINED) {
	    return true;
	}
	return false;
    }

    @Override
    public int getValue() {
	return this._value;
    }

    @Override
    public String getCaption() {
	return this._caption;
    }

    private LunaTimeActionType(final int value, final String caption) {
	this._value = value;
	this._caption = caption;
    }

    // private variable START
    private int _value = 0;

    private String _caption = "";
    // private variable END;
}
