/*
 * Enum of hongbao amount types, each carrying an int value and a caption. Two static maps index
 * every constant by value and by caption, and each lookup falls back to UNDEFINED when there is no
 * match.
 */
package cylavan.core.hongbao.setting;

import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

import luna.util.ArrayUtil;
import luna.util.IValueCaptionEnum;

public enum HongBaoAmountType implements IValueCaptionEnum<HongBaoAmountType>{
	
	UNDEFINED(0, "未定义"), 
	FIXED(1, "固定金额"), 
	RANDOM(2, "随机金额");
	
    /**
     * The key field is named by the string "_value", so it must match the field name below. Java
     * initializes the enum constants before these static fields, so every constant's value is
     * already set when the map is built.
     */
    private static Map<Integer, HongBaoAmountType> _enumData = ArrayUtil.toMap("_value", (Set) EnumSet.allOf(HongBaoAmountType.class));

    /**
     * The map is keyed the same way, by the "_caption" field name string.
     */
    private static Map<String, HongBaoAmountType> _enumDataCaption = ArrayUtil.toMap("_caption", (Set) EnumSet.allOf(HongBaoAmountType.class));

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
    HongBaoAmountType(int value, String caption) {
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
    public HongBaoAmountType getEnum(int value) {
        // Any constant can serve as the receiver. For example, FIXED.getEnum(2) returns RANDOM,
        // and getEnum(7) returns UNDEFINED.
        if (_enumData.containsKey(value))
            return _enumData.get(value);
        
        return HongBaoAmountType.UNDEFINED;
    }

    /**
     * 获得缓存的枚举对象
     * 
     * @param caption
     * @return IValueCaptionEnum 没有找到返回UNDEFINED
     */
    @Override
    public HongBaoAmountType getEnum(String caption) {
        // An unknown caption returns UNDEFINED, just as an unknown value does.
        if (_enumDataCaption.containsKey(caption))
            return _enumDataCaption.get(caption);
        return HongBaoAmountType.UNDEFINED;
    }

    /**
     * 判断是否匹配对应的值 如果不存在返回false 否则true
     * 
     * @param value
     * @return boolean
     */
    @Override
    public boolean isHasMatchingEnum(int value) {
        // UNDEFINED counts as no match, so isHasMatchingEnum(0) is false even though 0 is in the
        // map; 1 and 2 are true.
        if (this.getEnum(value) != HongBaoAmountType.UNDEFINED)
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
        // The caption 未定义 also gives false here, because it maps to UNDEFINED.
        if (this.getEnum(caption) != HongBaoAmountType.UNDEFINED)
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
