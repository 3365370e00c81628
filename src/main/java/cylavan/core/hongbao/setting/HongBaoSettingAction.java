/*
 * Enum of actions that can happen to a hongbao setting, each carrying an int value and a caption.
 * Static maps built from every constant give reverse lookup by value or caption, falling back to
 * UNDEFINED.
 */
package cylavan.core.hongbao.setting;

import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

import luna.util.ArrayUtil;
import luna.util.IValueCaptionEnum;

public enum HongBaoSettingAction implements IValueCaptionEnum<HongBaoSettingAction>{
	
	UNDEFINED(0, "未定义"), 
	OPEN(1, "开放"),
	UNDO(2, "已撤销"),
	EXPIRE(3, "已过期"),
	GRAB(4, "抢到红包"),
	SUCCESS(5, "派发完毕");
	
    /**
     * The map is built from the "_value" field named by string, after all six constants exist,
     * because enum constants are initialized first.
     */
    private static Map<Integer, HongBaoSettingAction> _enumData = ArrayUtil.toMap("_value", (Set) EnumSet.allOf(HongBaoSettingAction.class));

    /**
     * Captions are indexed by the "_caption" field name string.
     */
    private static Map<String, HongBaoSettingAction> _enumDataCaption = ArrayUtil.toMap("_caption", (Set) EnumSet.allOf(HongBaoSettingAction.class));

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
    HongBaoSettingAction(int value, String caption) {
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
    public HongBaoSettingAction getEnum(int value) {
        // For example, getEnum(4) returns GRAB, and getEnum(6) returns UNDEFINED. These values
        // differ from HongBaoSettingState, where SUCCESS is 3 and not 5.
        if (_enumData.containsKey(value))
            return _enumData.get(value);
        
        return HongBaoSettingAction.UNDEFINED;
    }

    /**
     * 获得缓存的枚举对象
     * 
     * @param caption
     * @return IValueCaptionEnum 没有找到返回UNDEFINED
     */
    @Override
    public HongBaoSettingAction getEnum(String caption) {
        // A caption lookup must match the stored caption string exactly, for example 已过期 for
        // EXPIRE.
        if (_enumDataCaption.containsKey(caption))
            return _enumDataCaption.get(caption);
        return HongBaoSettingAction.UNDEFINED;
    }

    /**
     * 判断是否匹配对应的值 如果不存在返回false 否则true
     * 
     * @param value
     * @return boolean
     */
    @Override
    public boolean isHasMatchingEnum(int value) {
        // Only the values 1 to 5 return true, because 0 maps to UNDEFINED.
        if (this.getEnum(value) != HongBaoSettingAction.UNDEFINED)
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
        // A caption passes only if it names a constant other than UNDEFINED.
        if (this.getEnum(caption) != HongBaoSettingAction.UNDEFINED)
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
