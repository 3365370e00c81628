/*
 * Defines what a late fee is charged on: capital only, or capital plus interest. UNDEFINED is the
 * fallback for anything unrecognised. Lookups by int value or by caption go through two static
 * maps built from all constants, so getEnum never returns null. Callers such as the amount-base
 * handler call it on UNDEFINED and treat an UNDEFINED result as a configuration error.
 */
package cylavan.core.borrowing.plan.latefee;

import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

import luna.util.ArrayUtil;
import luna.util.IValueCaptionEnum;

public enum LateFeeAmountBaseType implements IValueCaptionEnum<LateFeeAmountBaseType>
{
	UNDEFINED( 0, "未定义" ), CAPITAL( 1, "本金" ), CAPITAL_INTEREST( 2, "本息" );

	private static Map<Integer, LateFeeAmountBaseType> _enumData = ArrayUtil.toMap( "_value",
			( Set )EnumSet.allOf( LateFeeAmountBaseType.class ) );

	private static Map<String, LateFeeAmountBaseType> _enumDataCaption = ArrayUtil.toMap( "_caption",
			( Set )EnumSet.allOf( LateFeeAmountBaseType.class ) );

	private int _value = 0;
	private String _caption = "";

	private LateFeeAmountBaseType( int value, String caption )
	{
		_value = value;
		_caption = caption;
	}

	@Override
	public LateFeeAmountBaseType getEnum( int value )
	{
		if ( _enumData.containsKey( value ) )
			return _enumData.get( value );

		return UNDEFINED;
	}

	@Override
	public LateFeeAmountBaseType getEnum( String caption )
	{
		if ( _enumDataCaption.containsKey( caption ) )
			return _enumDataCaption.get( caption );

		return UNDEFINED;
	}

	@Override
	public boolean isHasMatchingEnum( int value )
	{
		// Returns false for 0 as well, because 0 is UNDEFINED's own value.
		if ( getEnum( value ) != UNDEFINED )
			return true;
		else
			return false;
	}

	@Override
	public boolean isHasMatchingEnum( String caption )
	{
		if ( getEnum( caption ) != UNDEFINED )
			return true;
		else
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
