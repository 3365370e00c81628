/*
 * Lists the image file postfixes that uploads accept, each with a numeric value and a caption that
 * is the dotted lowercase postfix. Two static maps, built from the _value and _caption fields,
 * back the lookups. Callers invoke the lookups on a constant, such as UNDEFINED.
 */
package luna.core.bizz.basicdata.file;

import java.util.EnumSet;
import java.util.Map;

import luna.util.ArrayUtil;
import luna.util.IValueCaptionEnum;
import luna.util.StrUtil;

public enum LunaFilePostfix implements IValueCaptionEnum<LunaFilePostfix>
{
	UNDEFINED(0, "未定义"), JPG(1, ".jpg"), PNG(2, ".png"), GIF(3, ".gif"), BMP(4, ".bmp");

	private static Map<Integer, LunaFilePostfix>	_enumData;
	private static Map<String, LunaFilePostfix>	_enumDataCaption;
	static
	{
		_enumData = ArrayUtil.toMap("_value", EnumSet.allOf(LunaFilePostfix.class));
		_enumDataCaption = ArrayUtil.toMap("_caption", EnumSet.allOf(LunaFilePostfix.class));
	}

	public LunaFilePostfix getPostfix(String rawPostfix)
	{
		// Blank input gives null. Otherwise matching ignores case, so .JPG gives JPG, while jpg
		// without the dot, or the UNDEFINED caption, gives null.
		if (StrUtil.hasText(rawPostfix))
		{
			String postfix = rawPostfix.toLowerCase();
			if (_enumDataCaption.containsKey(postfix)
					&& !UNDEFINED.getCaption().equals(postfix))
			{
				return _enumDataCaption.get(rawPostfix.toLowerCase());
			}
		}
		return null;
	}

	public LunaFilePostfix getEnum(int value)
	{
		if (_enumData.containsKey(value))
		{
			return _enumData.get(value);
		}
		// Unlike getPostfix, this method returns UNDEFINED for an unknown value.
		return UNDEFINED;
	}

	public LunaFilePostfix getEnum(String caption)
	{
		if (_enumDataCaption.containsKey(caption))
		{
			return _enumDataCaption.get(caption);
		}
		// Caption matching here is case sensitive, and an unknown caption returns UNDEFINED.
		return UNDEFINED;
	}

	public boolean isHasMatchingEnum(int value)
	{
		// UNDEFINED itself counts as no match, so a value of 0 gives false.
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
	 * Field initializers run before the constructor body, so the values the constructor sets are
	 * the ones kept.
	 */
	private int		_value		= 0;
	private String	_caption	= "";

	LunaFilePostfix(int value, String caption)
	{
		this._value = value;
		this._caption = caption;
	}
}
