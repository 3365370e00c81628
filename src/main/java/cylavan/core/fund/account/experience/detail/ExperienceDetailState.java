/*
 * Defines the lifecycle states of an experience-fund detail as int/caption pairs; the base handler
 * starts new grants as AVAILABLE. Lookups by value or caption go through two maps filled when the
 * class loads, and they answer UNDEFINED for anything unknown.
 */
package cylavan.core.fund.account.experience.detail;

import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

import luna.util.ArrayUtil;
import luna.util.IValueCaptionEnum;

/**
 * 体验金明细状态
 * 
 *
 */
public enum ExperienceDetailState implements IValueCaptionEnum<ExperienceDetailState> {
    
    UNDEFINED(0, "未定义"), // 0
    AVAILABLE(1, "有效中"),  // 1
    DISABLED(2, "已失效"),  // 2
    RECYCLED(3, "已回收"),  // 3
    TRANSFERD(4, "已转换");  // 4
    
    private static Map<Integer,ExperienceDetailState> _enumData = null;
    private static Map<String, ExperienceDetailState> _enumDataCaption = null;
    static {
        _enumData = ArrayUtil.toMap("_value", (Set) EnumSet.allOf(ExperienceDetailState.class));
        _enumDataCaption = ArrayUtil.toMap("_caption", (Set) EnumSet.allOf(ExperienceDetailState.class));
    }

    private ExperienceDetailState(int value, String caption) {
        this._value = value;
        this._caption = caption;
    }
    
    private int _value = 0;
    private String _caption = "";

    public ExperienceDetailState getEnum(int value) {
        if (_enumData.containsKey(value))
            return _enumData.get(value);
        else
            return UNDEFINED;
    }
    
    /**
     * A caption that matches no declared caption comes back as UNDEFINED, so callers cannot tell
     * it apart from a stored UNDEFINED.
     */
    public ExperienceDetailState getEnum(String caption) {
        if (_enumDataCaption.containsKey(caption))
            return _enumDataCaption.get(caption);
        else
            return UNDEFINED;
    }
    
    /**
     * Reports false both for unknown values and for 0, since 0 itself maps to UNDEFINED. For
     * example, 4 gives true and 5 gives false.
     */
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
