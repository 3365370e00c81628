/*
 * Lists the flags an experience-fund detail can carry. The base handler sets IS_BY_ACTIVITY to
 * mark whether a grant used the activity's default amount. Values and captions resolve both ways
 * through two static maps, falling back to UNDEFINED.
 */
package cylavan.core.fund.account.experience.detail;

import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

import luna.util.ArrayUtil;
import luna.util.IValueCaptionEnum;

/**
 * 体验金明细属性
 * 
 *
 */
public enum ExperienceDetailAttribute implements IValueCaptionEnum<ExperienceDetailAttribute> {
    
    UNDEFINED(0, "未定义"),
    IS_BY_ACTIVITY(1, "通过活动获得"),
    IS_BIDDING_FROZEN(2, "是否投标冻结中");
    
    private static Map<Integer,ExperienceDetailAttribute> _enumData = null;
    private static Map<String, ExperienceDetailAttribute> _enumDataCaption = null;
    static {
        _enumData = ArrayUtil.toMap("_value", (Set) EnumSet.allOf(ExperienceDetailAttribute.class));
        _enumDataCaption = ArrayUtil.toMap("_caption", (Set) EnumSet.allOf(ExperienceDetailAttribute.class));
    }

    private ExperienceDetailAttribute(int value, String caption) {
        this._value = value;
        this._caption = caption;
    }
    
    /**
     * Field initializers run before the constructor body, so the constructor arguments always
     * overwrite these defaults.
     */
    private int _value = 0;
    private String _caption = "";

    public ExperienceDetailAttribute getEnum(int value) {
        if (_enumData.containsKey(value))
            return _enumData.get(value);
        else
            return UNDEFINED;
    }
    
    public ExperienceDetailAttribute getEnum(String caption) {
        if (_enumDataCaption.containsKey(caption))
            return _enumDataCaption.get(caption);
        else
            return UNDEFINED;
    }
    
    /**
     * UNDEFINED doubles as the not-found result, so isHasMatchingEnum(0) is false even though 0 is
     * a declared value; only 1 and 2 match.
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
