/*
 * Defines how many times a thread may be replied to, from one to five or not at all, each state
 * paired with an integer code and a Chinese caption. Two static maps, one keyed by code and one by
 * caption, serve the lookups. Any code or caption that is not found resolves to UNDEFINED rather
 * than null.
 */
package pelvevio.thread;

import java.util.EnumSet;
import java.util.Map;

import luna.util.ArrayUtil;
import luna.util.IValueCaptionEnum;

public enum PelveVioThreadState implements IValueCaptionEnum<PelveVioThreadState> {
	
	UNDEFINED(0,"未定义"),
	REPLY_ONE_CHANGE(1,"允许回复1次"),
	REPLY_TWO_CHANGE(2,"允许回复2次"),
	REPLY_THREE_CHANGE(3,"允许回复3次"),
	REPLY_FOUR_CHANGE(4,"允许回复4次"),
	REPLY_FIVE_CHANGE(5,"允许回复5次"),
	NO_REPLY(6,"不允许回复");
	
	/**
	 * Static fields of an enum are set after its constants, so EnumSet.allOf already sees all
	 * seven states here.
	 */
	private static Map<Integer,PelveVioThreadState> _enumData = ArrayUtil.toMap("_value", EnumSet.allOf(PelveVioThreadState.class));
	private static Map<String,PelveVioThreadState> _enumDataCaption = ArrayUtil.toMap("_caption", EnumSet.allOf(PelveVioThreadState.class));
	
	private int _value = 0 ;
	private String _caption = "";
	
	private PelveVioThreadState(int value,String caption){
		this._value = value ;
		this._caption = caption;
	}
		
	@Override
	public String getCaption() {
		return _caption;
	}

	@Override
	public PelveVioThreadState getEnum(int value) {
	    if (_enumData.containsKey(value)) {
            return _enumData.get(value);
        } 
        return PelveVioThreadState.UNDEFINED;
	}

	@Override
	public PelveVioThreadState getEnum(String caption) {
		if (_enumDataCaption.containsKey(caption)) {
            return _enumDataCaption.get(caption);
        } 
        return PelveVioThreadState.UNDEFINED;
	}

	@Override
	public int getValue() {
		return _value;
	}

	@Override
	public boolean isHasMatchingEnum(int value) {
		// UNDEFINED is also the fallback, so code 0 returns false just as an unknown code such as
		// 7 does.
		if (getEnum(value) != PelveVioThreadState.UNDEFINED) {
            return true;
        } else {
            return false;
        } 
	}

	@Override
	public boolean isHasMatchingEnum(String caption) {
		if (getEnum(caption) != PelveVioThreadState.UNDEFINED) {
            return true;
        } else {
            return false;
        } 
	}

}
