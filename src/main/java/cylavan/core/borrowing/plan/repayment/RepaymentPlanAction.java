/*
 * Defines the actions that can be applied to a repayment plan: repay, expire and pay on the
 * borrower's behalf, plus an UNDEFINED fallback. Each constant carries an int value and a caption.
 * Two static maps built from all constants let getEnum look up a constant by number or by text.
 * isHasMatchingEnum reports whether such a lookup finds a real action. The lookups are instance
 * methods, so they can be called on any constant; REPAY.getEnum(3) returns PAY.
 */
package cylavan.core.borrowing.plan.repayment;

import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

import luna.util.ArrayUtil;
import luna.util.IValueCaptionEnum;

/**
 * 还款计划支持的操作
 */
public enum RepaymentPlanAction implements IValueCaptionEnum<RepaymentPlanAction> {

    /**
     * UNDEFINED is what the lookups return when nothing matches, so isHasMatchingEnum(0) is false
     * even though 0 is a key in the map.
     */
    UNDEFINED(0, "未定义"),

    /**
     * 还款
     */
    REPAY(1, "还款"),

    /**
     * 逾期
     */
    EXPIRE(2, "逾期"),

    /**
     * 垫付
     */
    PAY(3, "垫付");

    /**
     * Enum static fields are initialized after all constants are constructed, so these maps see
     * the final _value and _caption of every constant, UNDEFINED included.
     */
    private static Map<Integer, RepaymentPlanAction> _enumData = ArrayUtil.toMap("_value", (Set) EnumSet
            .allOf(RepaymentPlanAction.class));
    private static Map<String, RepaymentPlanAction> _enumDataCaption = ArrayUtil.toMap("_caption", (Set) EnumSet
            .allOf(RepaymentPlanAction.class));

    /**
     * Set only by the constructor; it is the number used as the key in _enumData.
     */
    private int _value = 0;

    /** 说明 */
    private String _caption = "";

    RepaymentPlanAction(int value, String caption) {
        this._value = value;
        this._caption = caption;
    }

    /**
     * 根据值获取枚举项
     * 
     * @param value
     *            : 值
     * @see cylavan.core.borrowing.plan.repayment.RepaymentPlanAction#isHasMatchingEnum(int)
     */
    @Override
    public RepaymentPlanAction getEnum(int value) {
        // getEnum(2) returns EXPIRE, and getEnum(9) falls through to UNDEFINED.
        if (_enumData.containsKey(value)) {
            return _enumData.get(value);
        }
        return UNDEFINED;// 如果不存在这个数字，则返回：未定义
    }

    /**
     * 根据文字取出当前值对应的枚举
     * 
     * @param caption
     *            : 文字
     * @see cylavan.core.borrowing.plan.repayment.RepaymentPlanAction#isHasMatchingEnum(String)
     */
    @Override
    public RepaymentPlanAction getEnum(String caption) {
        // Captions must match exactly: getEnum("垫付") returns PAY, and any other text returns
        // UNDEFINED.
        if (_enumDataCaption.containsKey(caption)) {
            return _enumDataCaption.get(caption);
        }
        return UNDEFINED;// 如果不存在这个文字，则返回：未定义
    }

    /**
     * 判断是否有匹配的枚举项
     * 
     * @param value
     *            : 值
     * @see cylavan.core.borrowing.plan.repayment.RepaymentPlanAction#getEnum(int)
     */
    @Override
    public boolean isHasMatchingEnum(int value) {
        // A match counts only when the result is not UNDEFINED, so both the unknown numbers and 0
        // give false.
        if (getEnum(value) != UNDEFINED) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否有匹配的枚举项
     * 
     * @param caption
     *            : 文字
     * @see cylavan.core.borrowing.plan.repayment.RepaymentPlanAction#getEnum(String)
     */
    @Override
    public boolean isHasMatchingEnum(String caption) {
        if (getEnum(caption) != UNDEFINED) {
            return true;
        }
        return false;
    }

    /** {@inheritDoc} */
    @Override
    public int getValue() {
        return this._value;
    }

    /** {@inheritDoc} */
    @Override
    public String getCaption() {
        return this._caption;
    }

}
