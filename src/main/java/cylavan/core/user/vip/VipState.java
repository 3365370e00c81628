/*
 * Lists the states of a VIP record (unpaid, available, expired and renewed) plus UNDEFINED for
 * values not recognized. Lookup by int value or caption goes through two static maps, and any miss
 * returns UNDEFINED.
 */
package cylavan.core.user.vip;

import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

import luna.util.ArrayUtil;
import luna.util.IValueCaptionEnum;

public enum VipState implements IValueCaptionEnum<VipState> {
    UNDEFINED(0, "未定义"),
    UNPAID(1, "未付款"),
    AVAILABLE(2, "有效中"),
    EXPIRED(3, "已过期"),
    RENEWAL(4, "已续约");

    /**
     * Keyed by each constant's _value and _caption through ArrayUtil.toMap. A value or caption
     * that matches none of the five constants is absent, so getEnum falls back to UNDEFINED.
     */
    private static Map<Integer, VipState> _enumData = ArrayUtil.toMap("_value", (Set) EnumSet.allOf(VipState.class));
    private static Map<String, VipState> _enumDataCaption = ArrayUtil.toMap("_caption", (Set) EnumSet.allOf(VipState.class));

    private int _value = 0;
    private String _caption = "";

    private VipState(int value, String caption) {
        _value = value;
        _caption = caption;
    }

    @Override
    public VipState getEnum(int value) {
        if (_enumData.containsKey(value)) {
            return _enumData.get(value);
        }

        return UNDEFINED;
    }

    @Override
    public VipState getEnum(String caption) {
        if (_enumDataCaption.containsKey(caption)) {
            return _enumDataCaption.get(caption);
        }

        return UNDEFINED;
    }

    @Override
    public boolean isHasMatchingEnum(int value) {
        // Value 0 belongs to UNDEFINED, so this returns false for 0 even though a constant has
        // that value.
        if (getEnum(value) != UNDEFINED) {
            return true;
        }

        return false;
    }

    @Override
    public boolean isHasMatchingEnum(final String caption) {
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
