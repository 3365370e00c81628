/*
 * Marital-status codes, each pairing the int stored in LunaUserDetail with a display caption.
 * Lookups work in both directions and fall back to UNDEFINED.
 */
package luna.core.bizz.basicdata.user.userdetail;

import java.util.EnumSet;
import java.util.Map;

import luna.util.ArrayUtil;
import luna.util.IValueCaptionEnum;

public enum MarriageState implements IValueCaptionEnum<MarriageState> {
    UNDEFINED(0, "未定义"),
    SINGLE(1, "未婚"),
    MARRIED(2, "已婚"),
    DIVORCE(3, "离婚"),
    SANGOU(4, "丧偶"),
    ;

    MarriageState(int value, String caption) {
        _value = value;
        _caption = caption;
    }

    private int _value = 0;
    private String _caption = "";

    /**
     * Both maps are built once at class initialization, after the constants exist, from all
     * constants, with ArrayUtil.toMap given the field names _value and _caption.
     */
    private static Map<Integer, MarriageState> _enumData = ArrayUtil.toMap("_value",  EnumSet.allOf(MarriageState.class));
    private static Map<String, MarriageState> _enumDataCaption = ArrayUtil.toMap("_caption", EnumSet.allOf(MarriageState.class));

    /**
     * An instance method that ignores its receiver. Callers use
     * MarriageState.UNDEFINED.getEnum(2), which gives MARRIED, while getEnum(9) gives UNDEFINED.
     */
    @Override
    public MarriageState getEnum(int value) {
        if (_enumData.containsKey(value)) {
            return _enumData.get(value);
        }
        return UNDEFINED;
    }

    @Override
    public MarriageState getEnum(String caption) {
        if(_enumDataCaption.containsKey(caption)){
            return _enumDataCaption.get(caption);
        }
        return UNDEFINED;
    }

    /**
     * Reports false for UNDEFINED's own value 0 as well as for unknown values, since both map to
     * UNDEFINED.
     */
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
