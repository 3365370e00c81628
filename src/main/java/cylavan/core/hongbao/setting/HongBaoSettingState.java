/*
 * Enum of hongbao setting states, each carrying an int value and a caption. Static maps of every
 * constant give lookup by value or caption, and a miss returns UNDEFINED.
 */
package cylavan.core.hongbao.setting;

import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

import luna.util.ArrayUtil;
import luna.util.IValueCaptionEnum;

public enum HongBaoSettingState implements IValueCaptionEnum<HongBaoSettingState>{
	
	/**
	 * The stored values follow their own sequence; for example, SUCCESS is 3 here but 5 in
	 * HongBaoSettingAction, so values cannot be converted between the two enums.
	 */
	UNDEFINED(0, "未定义"), 
	OPEN_PENDING(1, "待开放"), 
	OPENING(2, "派发中"),
	SUCCESS(3, "派发完毕"),
	EXPIRE(4, "已过期"),
	UNDO(5, "已撤销"),;
	
    /**
     * The map is keyed through the "_value" field name string, so that name must match the field.
     * Enum constants are initialized before this static field, so their values are all set.
     */
    private static Map<Integer, HongBaoSettingState> _enumData = ArrayUtil.toMap("_value", (Set) EnumSet.allOf(HongBaoSettingState.class));

    /**
     * Captions are indexed through the "_caption" field name string.
     */
    private static Map<String, HongBaoSettingState> _enumDataCaption = ArrayUtil.toMap("_caption", (Set) EnumSet.allOf(HongBaoSettingState.class));

    /**
     * 对应数值
     */
    private int _value = 0;

    /**
     * 描述
     */
    private String _caption = "";

    /**
     * 构造函数
     * 
     * @param value
     * @param caption
     */
    HongBaoSettingState(int value, String caption) {
        this._value = value;
        this._caption = caption;
    }

    /**
     * 获得缓存的枚举对象
     * 
     * @param value
     * @return IValueCaptionEnum 没有找到返回UNDEFINED
     */
    @Override
    public HongBaoSettingState getEnum(int value) {
        // For example, getEnum(2) returns OPENING, and getEnum(9) falls back to UNDEFINED.
        if (_enumData.containsKey(value))
            return _enumData.get(value);
        
        return HongBaoSettingState.UNDEFINED;
    }

    /**
     * 获得缓存的枚举对象
     * 
     * @param caption
     * @return IValueCaptionEnum 没有找到返回UNDEFINED
     */
    @Override
    public HongBaoSettingState getEnum(String caption) {
        // A caption lookup needs an exact match, for example 待开放 for OPEN_PENDING.
        if (_enumDataCaption.containsKey(caption))
            return _enumDataCaption.get(caption);
        return HongBaoSettingState.UNDEFINED;
    }

    /**
     * 判断是否匹配对应的值 如果不存在返回false 否则true
     * 
     * @param value
     * @return boolean
     */
    @Override
    public boolean isHasMatchingEnum(int value) {
        // Only the values 1 to 5 are true; 0 is false because it resolves to UNDEFINED.
        if (this.getEnum(value) != HongBaoSettingState.UNDEFINED)
            return true;
        return false;
    }

    /**
     * 判断是否匹配对应的值 如果不存在返回false 否则true
     * 
     * @param caption
     * @return boolean
     */
    @Override
    public boolean isHasMatchingEnum(String caption) {
        // A caption is accepted only if it maps to a constant other than UNDEFINED.
        if (this.getEnum(caption) != HongBaoSettingState.UNDEFINED)
            return true;
        return false;
    }

    /**
     * 获得对应的数值
     * 
     * @return int 如果为定义的话返回 0
     */
    @Override
    public int getValue() {
        return this._value;
    }

    /**
     * 获得对应的描述
     * 
     * @return String
     */
    @Override
    public String getCaption() {
        return this._caption;
    }
}
