/*
 * Enum of hongbao filter types, each carrying an int value and a caption. Static maps index every
 * constant by value and by caption for reverse lookups, and a miss returns UNDEFINED.
 */
package cylavan.core.hongbao.setting;

import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

import luna.util.ArrayUtil;
import luna.util.IValueCaptionEnum;

public enum HongBaoFilterType implements IValueCaptionEnum<HongBaoFilterType>{
	
	UNDEFINED(0, "未定义"), 
	USER(1, "指定用户"), 
	FILTER(2, "过滤条件");
	
    /**
     * The map is keyed by the field named in the string "_value". Java creates the enum constants
     * before this static field runs, so the map sees every constant's value.
     */
    private static Map<Integer, HongBaoFilterType> _enumData = ArrayUtil.toMap("_value", (Set) EnumSet.allOf(HongBaoFilterType.class));

    /**
     * Captions are indexed the same way through the "_caption" field name string.
     */
    private static Map<String, HongBaoFilterType> _enumDataCaption = ArrayUtil.toMap("_caption", (Set) EnumSet.allOf(HongBaoFilterType.class));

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
    HongBaoFilterType(int value, String caption) {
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
    public HongBaoFilterType getEnum(int value) {
        // For example, getEnum(1) returns USER, and getEnum(-1) falls back to UNDEFINED.
        if (_enumData.containsKey(value))
            return _enumData.get(value);
        
        return HongBaoFilterType.UNDEFINED;
    }

    /**
     * 获得缓存的枚举对象
     * 
     * @param caption
     * @return IValueCaptionEnum 没有找到返回UNDEFINED
     */
    @Override
    public HongBaoFilterType getEnum(String caption) {
        // Any caption absent from the map, including null if the map rejects it without error,
        // leads to UNDEFINED.
        if (_enumDataCaption.containsKey(caption))
            return _enumDataCaption.get(caption);
        return HongBaoFilterType.UNDEFINED;
    }

    /**
     * 判断是否匹配对应的值 如果不存在返回false 否则true
     * 
     * @param value
     * @return boolean
     */
    @Override
    public boolean isHasMatchingEnum(int value) {
        // Value 0 resolves to UNDEFINED itself, so this reports false for 0 as well as for values
        // not in the enum.
        if (this.getEnum(value) != HongBaoFilterType.UNDEFINED)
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
        // The caption 未定义 returns false for the same reason.
        if (this.getEnum(caption) != HongBaoFilterType.UNDEFINED)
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
