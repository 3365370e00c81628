/*
 * Lists the kinds of service bonus, each with an int value and a caption. Two static maps, built
 * from every constant's _value and _caption, give lookup in both directions, and any unmatched
 * input resolves to UNDEFINED. getAllBonusTypes lazily builds a list of every constant except
 * UNDEFINED.
 */
package cylavan.core.user.service.bonus;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

import luna.util.ArrayUtil;
import luna.util.IValueCaptionEnum;

public enum ServiceBonusType implements IValueCaptionEnum<ServiceBonusType>
{
    UNDEFINED(0,"未定义"),
    
    BID(1,"投标提成"),
    
    BORROW(2,"借款提成"),
    
    VIP(3,"VIP提成");
    
    
    /**
     * Synchronized so that concurrent callers build the list only once. Every call returns that
     * same list instance.
     */
    public static synchronized List<ServiceBonusType> getAllBonusTypes()
    {     
	if(_allTypes==null)
	{
	    _allTypes = new ArrayList<ServiceBonusType>();
	    for(Map.Entry<Integer, ServiceBonusType> en : _enumData.entrySet())
	    {
		if(en.getValue()!=ServiceBonusType.UNDEFINED)
		{
		    _allTypes.add(en.getValue());
		}
	    }
	}
	return _allTypes;
    }
    
    private ServiceBonusType(int value, String caption)
    {
	_value = value;
	_caption = caption;
    }
    
    private int _value=0;
    private String _caption = "";
    private static List<ServiceBonusType> _allTypes = null;
    /**
     * The maps are built by reading the constants' _value and _caption fields by name.
     */
    private static Map<Integer, ServiceBonusType> _enumData = 
    		ArrayUtil.<Integer, ServiceBonusType>
    	toMap("_value", EnumSet.allOf(ServiceBonusType.class));     
    private static Map<String, ServiceBonusType> _enumDataCaption = 
    		ArrayUtil.<String, ServiceBonusType>
    	toMap("_caption", EnumSet.allOf(ServiceBonusType.class));

    @Override
    public ServiceBonusType getEnum(int value)
    {
	// For example, getEnum(2) gives BORROW and getEnum(7) gives UNDEFINED.
	if(_enumData.containsKey(value))
	{
	    return _enumData.get(value);
	}
	return UNDEFINED;   
    }
    
    @Override
    public ServiceBonusType getEnum(String caption)
    {
	if(_enumDataCaption.containsKey(caption))
	{
	    return _enumDataCaption.get(caption);
	}
	return UNDEFINED;
    }

    @Override
    public boolean isHasMatchingEnum(int value)
    {
	// A miss and an explicit 0 both yield UNDEFINED, so isHasMatchingEnum(0) is false.
	if(this.getEnum(value)!=UNDEFINED)
	{
	    return true;
	}
	return false;      
    }


    @Override
    public boolean isHasMatchingEnum(String caption)
    {
	if(this.getEnum(caption)!=UNDEFINED)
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
