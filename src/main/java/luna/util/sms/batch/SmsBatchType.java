/*
 * Lists the bulk SMS audience types, each with an int value stored in the sms_bat_type option and
 * a display caption. Lookups map either key back to a constant and fall back to UNDEFINED.
 */
package luna.util.sms.batch;

import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

import luna.util.ArrayUtil;
import luna.util.IValueCaptionEnum;

public enum SmsBatchType implements IValueCaptionEnum<SmsBatchType> {
    UNDEFINED(0, "未定义"),
    ALL(1, "所有用户"),
    VIP(2, "VIP用户"),
    VIP_EXCLUDE_BORROWER(3, "VIP用户(不含借款人)"),

    ;

    /**
     * Built once at class initialization from every constant, one table keyed by value and one by
     * caption.
     */
    private static Map<Integer, SmsBatchType> _enumData = ArrayUtil.toMap("_value",
            (Set) EnumSet.allOf(SmsBatchType.class));
    private static Map<String, SmsBatchType> _enumDataCaption = ArrayUtil.toMap("_caption",
            (Set) EnumSet.allOf(SmsBatchType.class));

    private int _value = 0;
    private String _caption = "";

    SmsBatchType(int value, String caption) {
        this._value = value;
        this._caption = caption;
    }

    /**
     * An instance method, so callers write SmsBatchType.UNDEFINED.getEnum(x). An unknown value
     * such as 7 returns UNDEFINED instead of null.
     */
    @Override
    public SmsBatchType getEnum(int value) {
        if (_enumData.containsKey(value))
            return _enumData.get(value);
        else
            return UNDEFINED;
    }

    @Override
    public SmsBatchType getEnum(String caption) {
        if (_enumDataCaption.containsKey(caption)) {
            return _enumDataCaption.get(caption);
        } else {
            return UNDEFINED;
        }
    }

    /**
     * UNDEFINED counts as no match, so isHasMatchingEnum(0) is false even though 0 is a defined
     * value.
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
