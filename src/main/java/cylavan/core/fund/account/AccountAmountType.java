/*
 * Account fund kinds, each with a fixed int value and a Chinese caption, with lookups by either
 * one. Both lookup maps are built once in the static block. Any value or caption that is not found
 * resolves to UNDEFINED, so isHasMatchingEnum returns false for unknown input and also for
 * UNDEFINED's own value 0.
 */
package cylavan.core.fund.account;

import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

import luna.util.ArrayUtil;
import luna.util.IValueCaptionEnum;

public enum AccountAmountType implements IValueCaptionEnum<AccountAmountType> {
    UNDEFINED(0, "未定义"),
    RECHARGE(1, "充值资金"),
    RECEIPT(2, "回款资金"),
    EXPERIENCE(3, "体验资金"),
    COMMON(4, "普通资金");

    private static Map<Integer, AccountAmountType> _enumData = null;
    private static Map<String, AccountAmountType> _enumDataCaption = null;

    static {
        _enumData = ArrayUtil.toMap("_value", (Set) EnumSet.allOf(AccountAmountType.class));
        _enumDataCaption = ArrayUtil.toMap("_caption", (Set) EnumSet.allOf(AccountAmountType.class));
    }

    private int _value = 0;
    private String _caption = "";

    private AccountAmountType(int value, String caption) {
        _value = value;
        _caption = caption;
    }

    /**
     * An instance method, so callers need some constant to call it on; for example,
     * UNDEFINED.getEnum(3) returns EXPERIENCE and UNDEFINED.getEnum(9) returns UNDEFINED.
     */
    @Override
    public AccountAmountType getEnum(int value) {
        if (_enumData.containsKey(value)) {
            return _enumData.get(value);
        } else {
            return AccountAmountType.UNDEFINED;
        }
    }

    @Override
    public AccountAmountType getEnum(String caption) {
        // The caption must match exactly; any other spelling gives UNDEFINED.
        if (_enumDataCaption.containsKey(caption)) {
            return _enumDataCaption.get(caption);
        } else {
            return AccountAmountType.UNDEFINED;
        }
    }

    @Override
    public boolean isHasMatchingEnum(int value) {
        // Found by comparing with UNDEFINED rather than checking the map, so getValue 0 counts as
        // no match: isHasMatchingEnum(0) is false and isHasMatchingEnum(4) is true.
        if (getEnum(value) != AccountAmountType.UNDEFINED) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean isHasMatchingEnum(String caption) {
        if (getEnum(caption) != AccountAmountType.UNDEFINED) {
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
