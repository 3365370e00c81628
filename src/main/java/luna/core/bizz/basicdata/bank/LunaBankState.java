/*
 * Flags a bank card can carry, each with a number and a Chinese caption. Lookups by number or by
 * caption go through two static maps and fall back to UNDEFINED. The lookups are instance methods,
 * so any constant can serve; for example, UNDEFINED.getEnum(1) gives IS_DEFAULT_BANK.
 */
package luna.core.bizz.basicdata.bank;

import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

import luna.util.ArrayUtil;
import luna.util.IValueCaptionEnum;

public enum LunaBankState implements IValueCaptionEnum<LunaBankState>
{
	UNDEFINED(0, "未定义"),
	IS_DEFAULT_BANK(1, "是否是默认提款账户"),
	IS_CORPORATE(2, "是否是对公账户"),
	IS_SUSPENDED(3, "是否停用");
	
	private static Map<Integer, LunaBankState> _enumData;
	/**
	 * Runs after all constants are built, because enum constants initialize before static blocks;
	 * the string names the field this map is keyed by.
	 */
	static
	{
		_enumData = ArrayUtil.toMap("_value", (Set) EnumSet.allOf(LunaBankState.class));
	}

	private static Map<String, LunaBankState> _enumDataCaption;
	static
	{
		_enumDataCaption = ArrayUtil.toMap("_caption", (Set) EnumSet.allOf(LunaBankState.class));
	}
	

	private int _value = 0;
	private String _caption = "";
	
	
	private LunaBankState(int value, String caption)
	{
		_value = value;
		_caption = caption;
	}
	
	@Override
	public LunaBankState getEnum(int value)
	{
		if (_enumData.containsKey(value))
		{
			return _enumData.get(value);
		}

		return UNDEFINED;
	}

	@Override
	public LunaBankState getEnum(String caption)
	{
		if (_enumDataCaption.containsKey(caption))
		{
			return _enumDataCaption.get(caption);
		}

		return UNDEFINED;
	}

	@Override
	public boolean isHasMatchingEnum(int value)
	{
		// UNDEFINED itself counts as no match, so isHasMatchingEnum(0) is false, as is any unknown
		// value such as 5.
		if (getEnum(value) != UNDEFINED)
		{
			return true;
		}

		return false;
	}

	@Override
	public boolean isHasMatchingEnum(String caption)
	{
		if (getEnum(caption) != UNDEFINED)
		{
			return true;
		}

		return false;
	}

	@Override
	public int getValue()
	{
		return _value;
	}

	@Override
	public String getCaption()
	{
		return _caption;
	}

}
