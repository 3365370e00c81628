/*
 * Value and caption enum with two static lookup maps, keyed by _value and by _caption and built
 * from every constant. Both lookups fall back to UNDEFINED when the key is unknown.
 */
package cylavan.core.hongbao;

import java.util.EnumSet;
import java.util.Map;

import luna.util.ArrayUtil;
import luna.util.IValueCaptionEnum;

/**
 * Each constant names one flag kept in CylaVanHongBao's bitState, where flags are addressed by
 * caption. Changing a caption or value changes which flag existing rows appear to hold.
 */
public enum HongBaoAttriblute implements IValueCaptionEnum<HongBaoAttriblute> {
	UNDEFINED(0, "未定义"),
	IS_LUCK(1, "是否幸运红包"),
	
	;
    private int _value = 0;

    private String _caption = "";

    public int getValue()
    {
        return _value;
    }

    public String getCaption()
    {
        return _caption;
    }

    /**
     * Static fields of an enum initialize after all constants are constructed, so both maps see
     * every constant.
     */
    private static Map<Integer, HongBaoAttriblute> _enumData = ArrayUtil.toMap("_value", EnumSet.allOf(HongBaoAttriblute.class));
    private static Map<String, HongBaoAttriblute> _enumDataCaption = ArrayUtil.toMap("_caption", EnumSet.allOf(HongBaoAttriblute.class));

    /**
     * 私有构造函数
     * @param value
     * @param caption
     */
	private HongBaoAttriblute(int value, String caption) {
		_value = value;
		_caption = caption;
	}
	
    /**
     * An instance method, so it is called through any constant. For example, UNDEFINED.getEnum(1)
     * gives IS_LUCK, and getEnum(5) gives UNDEFINED.
     */
    public HongBaoAttriblute getEnum(int value)
    {
        if (_enumData.containsKey(value))
        {
            return _enumData.get(value);
        }
        return UNDEFINED;
    }

    public HongBaoAttriblute getEnum(String caption)
    {
        if (_enumDataCaption.containsKey(caption))
        {
            return _enumDataCaption.get(caption);
        }
        return UNDEFINED;
    }

    /**
     * Because UNDEFINED is also the fallback, isHasMatchingEnum(0) returns false even though 0 is
     * a declared value. The same holds for the caption "未定义".
     */
    public boolean isHasMatchingEnum(int value)
    {
        if (getEnum(value) != UNDEFINED)
        {
            return true;
        }
        return false;
    }

    public boolean isHasMatchingEnum(String caption)
    {
        if (getEnum(caption) != UNDEFINED)
        {
            return true;
        }
        return false;
    }	
}
