/*
 * Maps plate access states to int codes and captions, and back. Lookups go through two static maps
 * built from all the constants, and unknown codes or captions resolve to UNDEFINED.
 */
package pelvevio.plate;

import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

import luna.util.ArrayUtil;
import luna.util.IValueCaptionEnum;

public enum PelveVioPlateSate implements IValueCaptionEnum<PelveVioPlateSate> {
    UNDEFINED(0, "未定义"), ALL_OPEN(1, "全开放(所有用户)"), HALF_OPEN(2, "半开放(版主或管理员)"), CLOSED(
            3, "封闭(管理员)"),VIP_OPEN(4, "VIP会员开放");

    private PelveVioPlateSate(int value, String caption) {
        _value = value;
        _caption = caption;
    }

    /**
     * These maps are static fields, so they are built once at class init after the constants
     * exist, keyed by each constant's _value and _caption.
     */
    private static Map<Integer, PelveVioPlateSate> _enumData = ArrayUtil
            .toMap("_value", (Set) EnumSet.allOf(PelveVioPlateSate.class));

    private static Map<String, PelveVioPlateSate> _enumDataCaption = ArrayUtil
            .toMap("_caption", (Set) EnumSet.allOf(PelveVioPlateSate.class));

    private int _value = 0;

    private String _caption = "";

    public String getCaption() {
        return _caption;
    }

    /**
     * This is an instance method, so callers go through any constant, for example
     * UNDEFINED.getEnum(4) gives VIP_OPEN and UNDEFINED.getEnum(9) gives UNDEFINED.
     */
    @Override
    public PelveVioPlateSate getEnum(int value) {
        if (_enumData.containsKey(value)) {
            return _enumData.get(value);
        } else {
            return UNDEFINED;
        }
    }

    @Override
    public PelveVioPlateSate getEnum(String caption) {
        if (_enumDataCaption.containsKey(caption)) {
            return _enumDataCaption.get(caption);
        } else {
            return UNDEFINED;
        }
    }

    public int getValue() {
        return _value;
    }

    /**
     * Code 0 returns false even though it is mapped, because it resolves to UNDEFINED itself.
     */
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

}
