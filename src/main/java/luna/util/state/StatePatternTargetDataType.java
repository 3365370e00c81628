/*
 * Lists the kinds of business record that a state pattern can target, each with an int value and a
 * caption. Lookups by either key return the matching constant, and anything not found becomes
 * UNDEFINED. Matching is reported only for the defined kinds.
 */
package luna.util.state;

import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

import luna.util.ArrayUtil;
import luna.util.IValueCaptionEnum;

public enum StatePatternTargetDataType implements IValueCaptionEnum<StatePatternTargetDataType> {
    UNDEFINED(0, "未定义"),
    BORROW(1, "借款"),
    REPAYMENT_PLAN(2, "还款计划"),
    WITHDRAW(3, "提款"),
    RECEIPT_TRANSFER(4, "债权转让"),
    HONG_BAO(5, "红包活动"),
    EXPERIENCE_FUND(6, "体验金"),

    ;

    /**
     * Two tables built at class initialization from all seven constants, one keyed by value and
     * one by caption, and used by the getEnum overloads.
     */
    private static Map<Integer, StatePatternTargetDataType> _enumData = ArrayUtil.toMap("_value",
            (Set) EnumSet.allOf(StatePatternTargetDataType.class));
    private static Map<String, StatePatternTargetDataType> _enumDataCaption = ArrayUtil.toMap("_caption",
            (Set) EnumSet.allOf(StatePatternTargetDataType.class));

    private int _value = 0;
    private String _caption = "";

    StatePatternTargetDataType(int value, String caption) {
        this._value = value;
        this._caption = caption;
    }

    /**
     * Called on any constant, for example UNDEFINED.getEnum(3) gives WITHDRAW, while an unmapped
     * value such as 9 gives UNDEFINED.
     */
    @Override
    public StatePatternTargetDataType getEnum(int value) {
        if (_enumData.containsKey(value))
            return _enumData.get(value);
        else
            return UNDEFINED;
    }

    /**
     * The caption must match exactly, and any other string resolves to UNDEFINED.
     */
    @Override
    public StatePatternTargetDataType getEnum(String caption) {
        if (_enumDataCaption.containsKey(caption)) {
            return _enumDataCaption.get(caption);
        } else {
            return UNDEFINED;
        }
    }

    /**
     * UNDEFINED is treated as no match, so isHasMatchingEnum(0) is false while 1 to 6 return true.
     */
    @Override
    public boolean isHasMatchingEnum(int value) {
        if (getEnum(value) != UNDEFINED)
            return true;
        else
            return false;
    }

    @Override
    public boolean isHasMatchingEnum(String caption) {
        if (getEnum(caption) != UNDEFINED) {
            return true;
        } else {
            return false;
        }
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
