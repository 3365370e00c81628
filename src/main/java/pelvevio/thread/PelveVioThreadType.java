/*
 * Classifies a thread as pinned, featured, or both, each type paired with an integer code and a
 * caption. Lookups by code or caption go through two static maps, and anything unknown resolves to
 * UNDEFINED.
 */
package pelvevio.thread;

import java.util.EnumSet;
import java.util.Map;

import luna.util.ArrayUtil;
import luna.util.IValueCaptionEnum;

public enum PelveVioThreadType implements IValueCaptionEnum<PelveVioThreadType>{
	
	UNDEFINED(0,"未定义"),
	TOP_POSTS(1,"置顶帖"),
	ELITE_POSTS(2,"精华帖"),
	TOP_ELITE_POSTS(3,"置顶，精华");
	
	/**
	 * These maps are built after the four constants exist. Lookups depend on codes and captions
	 * being distinct, since a repeated key would hide one constant.
	 */
	private static Map<Integer,PelveVioThreadType> _enumData = ArrayUtil.toMap("_value", EnumSet.allOf(PelveVioThreadType.class));
	private static Map<String,PelveVioThreadType> _enumDataCaption = ArrayUtil.toMap("_caption", EnumSet.allOf(PelveVioThreadType.class));
	
	private int _value = 0 ;
	private String _caption = "";
	
	private PelveVioThreadType(int value,String caption){
		this._value = value ;
		this._caption = caption;
	}
	
	@Override
	public String getCaption() {
		return _caption;
	}

	@Override
	public PelveVioThreadType getEnum(int value) {
	    // Called on any constant. For example, TOP_ELITE_POSTS.getEnum(2) gives ELITE_POSTS, and a
	    // missing code such as 5 gives UNDEFINED.
	    if (_enumData.containsKey(value)) {
            return _enumData.get(value);
        } 
        return PelveVioThreadType.UNDEFINED;
	}

	@Override
	public PelveVioThreadType getEnum(String caption) {
		if (_enumDataCaption.containsKey(caption)) {
            return _enumDataCaption.get(caption);
        } 
        return PelveVioThreadType.UNDEFINED;
	}

	@Override
	public int getValue() {
		return _value;
	}

	@Override
	public boolean isHasMatchingEnum(int value) {
		if (getEnum(value) != PelveVioThreadType.UNDEFINED) {
            return true;
        } else {
            return false;
        } 
	}

	@Override
	public boolean isHasMatchingEnum(String caption) {
		// An unknown caption and the UNDEFINED caption itself both resolve to UNDEFINED, so both
		// return false.
		if (getEnum(caption) != PelveVioThreadType.UNDEFINED) {
            return true;
        } else {
            return false;
        } 
	}

}
