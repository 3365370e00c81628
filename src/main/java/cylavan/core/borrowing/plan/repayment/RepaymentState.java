/*
 * Defines the life-cycle states of a repayment plan, seven constants with values 0 to 6. It covers
 * pending, repaid, overdue and paid-on-behalf, and the outcomes after such a payment. Each
 * constant carries an int value and a caption. Static maps keyed by value and by caption back the
 * getEnum lookups, with UNDEFINED as the fallback. PlanRepayTask uses NORMAL to hold back
 * normal-state plans before the configured hour, and the list bean groups these states into its
 * pending, repaid and overdue lists.
 */
package cylavan.core.borrowing.plan.repayment;

import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

import luna.util.ArrayUtil;
import luna.util.IValueCaptionEnum;

/**
 * 还款计划的状态
 */
public enum RepaymentState implements IValueCaptionEnum<RepaymentState> {

    /**
     * Returned by both lookups when nothing matches; it is also mapped under 0, so
     * isHasMatchingEnum(0) is still false.
     */
    UNDEFINED(0, "未定义"),

    /** 待还款状态 */
    NORMAL(1, "待还"),

    /** 已还款状态 */
    OK(2, "已还"),

    /** 逾期状态：到期未还款 */
    EXPIRE(3, "逾期"),

    /** 已垫付状态 */
    PAID(4, "已垫付"),

    /** 垫付后借款人已还 */
    OK_PAID(5, "垫付后已还"),

    /** 垫付后借款人部分已还 */
    OK_PARTIAL_PAID(6, "垫付后部分已还");

    /**
     * Filled after the constants exist, because enum static fields are initialized after them, so
     * every constant appears in both maps.
     */
    private static Map<Integer, RepaymentState> _enumData = ArrayUtil.toMap("_value", (Set) EnumSet
            .allOf(RepaymentState.class));
    private static Map<String, RepaymentState> _enumDataCaption = ArrayUtil.toMap("_caption", (Set) EnumSet
            .allOf(RepaymentState.class));

    private int _value = 0;

    /** 说明 */
    private String _caption = "";

    RepaymentState(int value, String caption) {
        this._value = value;
        this._caption = caption;
    }

    /**
     * 根据值获取枚举项
     * 
     * @param value
     *            : 值
     * @see cylavan.core.borrowing.plan.repayment.RepaymentState#isHasMatchingEnum(int)
     */
    @Override
    public RepaymentState getEnum(int value) {
        // getEnum(4) returns PAID, and getEnum(7) returns UNDEFINED.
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
     * @see cylavan.core.borrowing.plan.repayment.RepaymentState#isHasMatchingEnum(String)
     */
    @Override
    public RepaymentState getEnum(String caption) {
        // getEnum("已还") returns OK; text that is not an exact caption returns UNDEFINED.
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
     * @see cylavan.core.borrowing.plan.repayment.RepaymentState#getEnum(int)
     */
    @Override
    public boolean isHasMatchingEnum(int value) {
        // True only for values 1 to 6, the states other than UNDEFINED.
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
     * @see cylavan.core.borrowing.plan.repayment.RepaymentState#getEnum(String)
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
