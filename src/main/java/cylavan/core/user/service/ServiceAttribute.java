/*
 * Names the boolean attributes a service entity can carry, each with an int value and a display
 * caption. Two static maps built from all constants turn a value or caption back into a constant.
 * Lookups that match nothing return UNDEFINED.
 */
package cylavan.core.user.service;

import java.util.EnumSet;
import java.util.Map;

import luna.util.ArrayUtil;
import luna.util.IValueCaptionEnum;

public enum ServiceAttribute implements IValueCaptionEnum<ServiceAttribute> {
    UNDEFINED(0,"未定义"),
    IS_ON_VACATION(1,"休假中"),
    IS_BORROWER_SERVICE(2,"为借款客服"),
    IS_NOT_SHOW(3,"不显示在客服列表"),
    ;
    /**
     * Enum static fields are set up after the constants, so EnumSet.allOf sees every constant
     * here.
     */
    private static Map<Integer, ServiceAttribute> _enumData=ArrayUtil.toMap("_value", EnumSet.allOf(ServiceAttribute.class));
    private static Map<String, ServiceAttribute> _enumDataCaption=ArrayUtil.toMap("_caption", EnumSet.allOf(ServiceAttribute.class));
    private int _value=0;
    private String _caption="";

    private ServiceAttribute(int value,String caption){
        this._value=value;
        this._caption=caption;
    }
    /**
     * Lookups are instance methods, so any constant can serve as the receiver. For example,
     * getEnum(7) returns UNDEFINED.
     */
    @Override
    public ServiceAttribute getEnum(int value) {
        if(_enumData.containsKey(value)){
            return _enumData.get(value);
        }
        return UNDEFINED;
    }

    @Override
    public ServiceAttribute getEnum(String caption) {
        if(_enumDataCaption.containsKey(caption)){
            return _enumDataCaption.get(caption);
        }
        return UNDEFINED;
    }

    /**
     * UNDEFINED never counts as a match, so isHasMatchingEnum(0) is false because 0 maps to
     * UNDEFINED.
     */
    @Override
    public boolean isHasMatchingEnum(int value) {
        if(this.getEnum(value)!=UNDEFINED){
            return true;
        }
        return false;
    }

    @Override
    public boolean isHasMatchingEnum(String caption) {
        if(this.getEnum(caption)!=UNDEFINED){
            return true;
        }
        return false;
    }

    @Override
    public int getValue() {
        return this._value;
    }

    @Override
    public String getCaption() {
        return this._caption;
    }

}
