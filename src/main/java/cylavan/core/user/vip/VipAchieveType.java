/*
 * Lists the ways a user got VIP: paid, gifted by hand or gifted by an activity, plus UNDEFINED.
 * Each constant has an int value and a display caption. Two static maps built from all the
 * constants let getEnum look a constant up by value or by caption, and anything unmatched returns
 * UNDEFINED.
 */
package cylavan.core.user.vip;

import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

import luna.util.ArrayUtil;
import luna.util.IValueCaptionEnum;

public enum VipAchieveType implements IValueCaptionEnum<VipAchieveType> {
    UNDEFINED(0, "未定义"),
    PAY(1, "付费获取"),
    GIFT_MANAUL(2, "手动赠与"),
    GIFT_ACTIVITY(3, "活动赠与");

    /**
     * Static fields of an enum are set after its constants, so all four constants exist when
     * ArrayUtil.toMap reads their _value or _caption fields.
     */
    private static Map<Integer, VipAchieveType> _enumData = ArrayUtil.toMap("_value", (Set) EnumSet.allOf(VipAchieveType.class));
    private static Map<String, VipAchieveType> _enumDataCaption = ArrayUtil.toMap("_caption", (Set) EnumSet.allOf(VipAchieveType.class));

    private int _value = 0;
    private String _caption = "";

    private VipAchieveType(int value, String caption) {
        _value = value;
        _caption = caption;
    }

    @Override
    public VipAchieveType getEnum(int value) {
        if (_enumData.containsKey(value)) {
            return _enumData.get(value);
        }

        return UNDEFINED;
    }

    @Override
    public VipAchieveType getEnum(String caption) {
        if (_enumDataCaption.containsKey(caption)) {
            return _enumDataCaption.get(caption);
        }

        return UNDEFINED;
    }

    @Override
    public boolean isHasMatchingEnum(int value) {
        // Value 0 maps to UNDEFINED itself, so this returns false for 0 even though a constant
        // carries that value.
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
