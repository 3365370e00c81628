/*
 * Enumerates the kinds of fund-selection order a user can configure. Each constant carries an int
 * value, a caption and the set of account amount types its order must cover. Two static lookup
 * tables, one keyed by value and one by caption, are filled once from every constant. They back
 * getEnum and isHasMatchingEnum, which fall back to UNDEFINED when nothing matches.
 */
package cylavan.core.user.amountorder;

import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

import luna.util.ArrayUtil;
import luna.util.IValueCaptionEnum;

import cylavan.core.fund.account.AccountAmountType;

/**
 * 帐户资金选择顺序类型
 *
 */
public enum AmountOrderType implements IValueCaptionEnum<AmountOrderType> {
    /**
     * UNDEFINED is also the fallback for failed lookups, so isHasMatchingEnum(0) is false even
     * though 0 is its own value.
     */
    UNDEFINED(0, "未定义"),
    /**
     * WITHDRAW and NOT_WITHDRAW list the same three account amount types, so a saved order for
     * either must be an arrangement of exactly these three.
     */
    WITHDRAW(1, "提现", AccountAmountType.RECEIPT,
            AccountAmountType.RECHARGE, AccountAmountType.COMMON),
    NOT_WITHDRAW(2, "除提现外其他", AccountAmountType.RECEIPT, AccountAmountType.RECHARGE,
            AccountAmountType.COMMON);

    private static Map<Integer, AmountOrderType> _enumData;
    private static Map<String, AmountOrderType> _enumDataCaption;

    static {
        _enumData = ArrayUtil.toMap("_value", EnumSet.allOf(AmountOrderType.class));
        _enumDataCaption = ArrayUtil.toMap("_caption",
                EnumSet.allOf(AmountOrderType.class));
    }

    private int _value = 0;
    private String _caption = "";
    private Set<AccountAmountType> _requiredAccountAmountTypes;

    AmountOrderType(int value, String caption, AccountAmountType... amountTypes) {
        _value = value;
        _caption = caption;
        _requiredAccountAmountTypes = ArrayUtil.toSet(amountTypes);
    }

    public Set<AccountAmountType> getRequiredAccountAmountTypes() {
        return _requiredAccountAmountTypes;
    }

    /**
     * Ignores the constant it is called on; callers use UNDEFINED.getEnum(v) as a static-style
     * lookup.
     */
    @Override
    public AmountOrderType getEnum(int value) {
        if (_enumData.containsKey(value)) {
            return _enumData.get(value);
        }
        return AmountOrderType.UNDEFINED;
    }

    @Override
    public AmountOrderType getEnum(String caption) {
        if (_enumDataCaption.containsKey(caption)) {
            return _enumDataCaption.get(caption);
        }
        return AmountOrderType.UNDEFINED;
    }

    @Override
    public boolean isHasMatchingEnum(int value) {
        if (getEnum(value) != UNDEFINED) {
            return true;
        } else {
            return false;
        }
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
