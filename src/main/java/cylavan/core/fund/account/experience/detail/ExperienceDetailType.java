/*
 * Classifies an experience-fund grant as recycle or gift and ties each kind to the handler class
 * that issues it. Besides the usual value/caption lookups through two static maps, a type can
 * return its handler. The class is turned into a bean name, fetched through ActivityHandlerUtil,
 * then cast to IExperienceFundActivityHandler.
 */
package cylavan.core.fund.account.experience.detail;

import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

import luna.util.ArrayUtil;
import luna.util.IValueCaptionEnum;
import luna.util.MiscUtil;

import cylavan.core.activity.ActivityHandlerUtil;

/**
 * 体验金明细类型
 * 
 *
 */
public enum ExperienceDetailType implements IValueCaptionEnum<ExperienceDetailType> {
    
    /**
     * UNDEFINED carries no handler class, so getActivityHandlerClass returns null for it.
     */
    UNDEFINED(0, "未定义", null),
    RECYCLE(1, "回收型", ExperienceFundActivityHandlerRecycle.class),
    GIFT(2, "赠送型", ExperienceFundActivityHandlerGift.class); 
    
    private static Map<Integer,ExperienceDetailType> _enumData = null;
    private static Map<String, ExperienceDetailType> _enumDataCaption = null;
    static {
        _enumData = ArrayUtil.toMap("_value", (Set) EnumSet.allOf(ExperienceDetailType.class));
        _enumDataCaption = ArrayUtil.toMap("_caption", (Set) EnumSet.allOf(ExperienceDetailType.class));
    }

    private ExperienceDetailType(int value, String caption, Class activityHandlerClass) {
        this._value = value;
        this._caption = caption;
        this._activityHandlerClass = activityHandlerClass;
    }
    
    private int _value = 0;
    private String _caption = "";
    private Class _activityHandlerClass;


    public Class getActivityHandlerClass () { 
        return _activityHandlerClass;
    }

    public IExperienceFundActivityHandler getActivityHandler () { 
        // The bean name is derived from the handler class, so it must agree with the @Service
        // names on the handler classes, such as experienceFundActivityHandlerGift. A bean of
        // another type would fail this cast with ClassCastException.
        return (IExperienceFundActivityHandler)ActivityHandlerUtil.getHandler(MiscUtil.getBeanNameFirstCharLowcase(getActivityHandlerClass()));
    }

    /**
     * Unknown values fall back to UNDEFINED: 2 gives GIFT, and 7 gives UNDEFINED.
     */
    public ExperienceDetailType getEnum(int value) {
        if (_enumData.containsKey(value))
            return _enumData.get(value);
        else
            return UNDEFINED;
    }
    
    public ExperienceDetailType getEnum(String caption) {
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
