/*
 * Lists file visibility states: undefined, public to everyone, and private to the user and
 * administrators, as the captions say. Lookups by value or caption go through two static maps
 * built from the _value and _caption fields.
 */
package luna.core.bizz.basicdata.file;

import java.util.EnumSet;
import java.util.Map;

import luna.util.ArrayUtil;
import luna.util.IValueCaptionEnum;

public enum LunaFileState implements IValueCaptionEnum<LunaFileState>
{
	UNDEFINED(0, "未定义"), PUBLIC(1, "公开, 所有人可见"), PRIVATE(2, "私密, 用户及管理员可见");

	private static Map<Integer, LunaFileState>	_enumData;
	private static Map<String, LunaFileState>	_enumDataCaption;
	static
	{
		_enumData = ArrayUtil.toMap("_value", EnumSet.allOf(LunaFileState.class));
		_enumDataCaption = ArrayUtil.toMap("_caption", EnumSet.allOf(LunaFileState.class));
	}

	public LunaFileState getEnum(int value)
	{
		if (_enumData.containsKey(value))
		{
			return _enumData.get(value);
		}
		// An unknown value or caption returns UNDEFINED rather than null, and captions must match
		// exactly.
		return UNDEFINED;
	}

	public LunaFileState getEnum(String caption)
	{
		if (_enumDataCaption.containsKey(caption))
		{
			return _enumDataCaption.get(caption);
		}
		return UNDEFINED;
	}

	public boolean isHasMatchingEnum(int value)
	{
		// UNDEFINED is treated as no match, so 0 or its caption gives false.
		if (getEnum(value) != UNDEFINED)
		{
			return true;
		} else
		{
			return false;
		}
	}

	public boolean isHasMatchingEnum(String caption)
	{
		if (getEnum(caption) != UNDEFINED)
		{
			return true;
		} else
		{
			return false;
		}
	}

	public int getValue()
	{
		return this._value;
	}

	public String getCaption()
	{
		return this._caption;
	}

	/**
	 * These initializers run before the constructor body, which then sets the values that are
	 * kept.
	 */
	private int		_value		= 0;
	private String	_caption	= "";

	LunaFileState(int value, String caption)
	{
		this._value = value;
		this._caption = caption;
	}
}
