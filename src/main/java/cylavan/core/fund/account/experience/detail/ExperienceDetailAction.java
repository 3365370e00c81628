/*
 * Enumerates the actions recorded against an experience-fund detail, each pairing a stored int
 * value with a display caption. Two static maps built when the class loads serve the reverse
 * lookups, and an unknown value or caption resolves to UNDEFINED instead of null.
 */
package cylavan.core.fund.account.experience.detail;

import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

import luna.util.ArrayUtil;
import luna.util.IValueCaptionEnum;

/**
 * 体验金明细动作
 * 
 *
 */
public enum ExperienceDetailAction implements IValueCaptionEnum<ExperienceDetailAction> {
    
    UNDEFINED(0, "未定义"),
    DISABLED(1, "失效"),
    RECYCLE(2, "回收"),
    TRANSFER(3, "转换");
    
    private static Map<Integer,ExperienceDetailAction> _enumData = null;
    private static Map<String, ExperienceDetailAction> _enumDataCaption = null;
    static {
        // These are built in the static block, which runs after every constant exists. The lookups
        // below read them as maps from value and from caption.
        _enumData = ArrayUtil.toMap("_value", (Set) EnumSet.allOf(ExperienceDetailAction.class));
        _enumDataCaption = ArrayUtil.toMap("_caption", (Set) EnumSet.allOf(ExperienceDetailAction.class));
    }

    private ExperienceDetailAction(int value, String caption) {
        this._value = value;
        this._caption = caption;
    }
    
    private int _value = 0;
    private String _caption = "";

    /**
     * This is an instance method, so it is called through any constant: UNDEFINED.getEnum(3) gives
     * TRANSFER, and UNDEFINED.getEnum(9) gives UNDEFINED.
     */
    public ExperienceDetailAction getEnum(int value) {
        if (_enumData.containsKey(value))
            return _enumData.get(value);
        else
            return UNDEFINED;
    }
    
    public ExperienceDetailAction getEnum(String caption) {
        if (_enumDataCaption.containsKey(caption))
            return _enumDataCaption.get(caption);
        else
            return UNDEFINED;
    }
    
    public boolean isHasMatchingEnum (int value) {
        if (getEnum(value) != UNDEFINED)
            return true;
        else
            return false;
    }
    
    public boolean isHasMatchingEnum (String caption) {
        if (getEnum(caption) != UNDEFINED)
            return true;
        else
            return false;
    }

    public int getValue() {
        return _value;
    }
    
    public String getCaption() {
        return this._caption;
    }

}
