/*
 * Codes for auto-bid queue notes, each with an int value stored on the note entity and a caption.
 * Lookups work in both directions and fall back to UNDEFINED for unknown input, and the
 * isHasMatchingEnum checks build on those lookups. The lookups are instance methods, so callers
 * reach them through a constant such as UNDEFINED.
 */
package cylavan.core.borrowing.bid.auto.queue.note;

import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

import luna.util.ArrayUtil;
import luna.util.IValueCaptionEnum;

public enum AutoBidQueueNoteType implements IValueCaptionEnum<AutoBidQueueNoteType>{
	UNDEFINED (0,"未定义"),
	BID_OK          	    		(1, "成功投标"),
	BID_FAIL          	    		(2, "未能匹配"),
	DISABLED_AUTO_BID            	(3, "禁用自动投标"),
	ENABLED_AUTO_BID            	(4, "启用自动投标");
	
	/**
	 * Built once from every constant and keyed by value and by caption, so each getEnum call is a
	 * single map lookup.
	 */
	private static Map<Integer, AutoBidQueueNoteType> _enumData =  ArrayUtil.toMap("_value",(Set) EnumSet.allOf(AutoBidQueueNoteType.class));
	private static Map<String, AutoBidQueueNoteType> _enumDataCaption =  ArrayUtil.toMap("_caption",(Set) EnumSet.allOf(AutoBidQueueNoteType.class));
	
	private int _value = 0;
	private String _caption = "";
	
	private AutoBidQueueNoteType(int value, String caption) {
		_value = value;
		_caption = caption;
	}



	@Override
	public AutoBidQueueNoteType getEnum(int value) {
		if(_enumData.containsKey(value)){
			AutoBidQueueNoteType t = _enumData.get(value);
			return t;
		}else{
			return UNDEFINED;
		}
	}

	@Override
	public AutoBidQueueNoteType getEnum(String caption) {
		if(_enumDataCaption.containsKey(caption)){
			AutoBidQueueNoteType t = _enumDataCaption.get(caption);
			return t;
		}else{
			return UNDEFINED;
		}
	}

	/**
	 * UNDEFINED counts as no match: isHasMatchingEnum(0) finds UNDEFINED itself and returns false,
	 * and so does isHasMatchingEnum(99).
	 */
	@Override
	public boolean isHasMatchingEnum(int value) {
		if(getEnum(value)==UNDEFINED)
			return false;
		return true;
	}

	@Override
	public boolean isHasMatchingEnum(String caption) {
		if(getEnum(caption)==UNDEFINED)
			return false;
		return true;
	}

	@Override
	public int getValue() {
		return _value;
	}

	@Override
	public String getCaption() {
		return _caption;
	}

}
