/*
 * Lists the kinds of verification-code request by integer value and caption. Static lookup maps
 * turn either one back into a constant and fall back to UNDEFINED when nothing matches.
 */
package luna.core.web.servlet.ajax.vcodephone;

import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

import luna.util.ArrayUtil;
import luna.util.IValueCaptionEnum;

public enum VcodePhoneType  implements IValueCaptionEnum<VcodePhoneType> {
    UNDEFINED(0, "未定义"), 
    COMMON(1, "普通验证码"), 
    ACTIVATE(2, "激活账户"), 
    SAFE(3, "安全验证码"),
    RESET(4, "重置密码验证码");

    /**
     * Lookup tables from value and from caption to constant, built once from all constants; being
     * static fields, they are set up after the constants exist.
     */
    private static Map<Integer, VcodePhoneType> _enumData = ArrayUtil
            .toMap("_value", (Set) EnumSet.allOf(VcodePhoneType.class));

    private static Map<String, VcodePhoneType> _enumDataCaption = ArrayUtil
            .toMap("_caption", (Set) EnumSet.allOf(VcodePhoneType.class));

    private int _value = 0;
    private String _caption = "";

    VcodePhoneType(int value, String caption) {
        _value = value;
        _caption = caption;
    }

    @Override
    public VcodePhoneType getEnum(int value) {
        // For example 2 gives ACTIVATE and 5 gives UNDEFINED.
        if (_enumData.containsKey(value)) {
            return _enumData.get(value);
        }
        return UNDEFINED;
    }

    @Override
    public VcodePhoneType getEnum(String caption) {
        if (_enumDataCaption.containsKey(caption)) {
            return _enumDataCaption.get(caption);
        }
        return UNDEFINED;
    }

    @Override
    public boolean isHasMatchingEnum(int value) {
        // Because UNDEFINED is also the fallback, value 0 reports no match even though 0 is
        // UNDEFINED's own value.
        if (getEnum(value) != UNDEFINED) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isHasMatchingEnum(String caption) {
        // The same rule applies to captions: UNDEFINED's own caption counts as no match.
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
