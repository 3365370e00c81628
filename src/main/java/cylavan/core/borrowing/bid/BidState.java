/*
 * Defines the lifecycle states of a bid as int/caption pairs. CylaVanBid stores the int and
 * converts it back through getEnum. Any stored number with no constant reads as UNDEFINED.
 */
package cylavan.core.borrowing.bid;

import java.util.EnumSet;
import java.util.Map;

import luna.util.ArrayUtil;
import luna.util.IValueCaptionEnum;

/**
 * Bid lifecycle state, persisted as its int value in CylaVanBid.bidStateInt. Renumbering changes
 * how stored rows read.
 */
public enum BidState implements IValueCaptionEnum<BidState>	{

	/**
	 * Value 0 is the fallback result of both getEnum methods.
	 */
	UNDEFINED(0, "未定义"), 
	/**
	 * Default state of a newly constructed CylaVanBid.
	 */
	AVAILABLE(1, "有效中"), 
	FAILED(2, "失效"),
	
	;
	
	private static Map<Integer, BidState> _enumData = ArrayUtil.toMap("_value", EnumSet.allOf(BidState.class));
	private static Map<String, BidState> _enumDataCaption = ArrayUtil.toMap("_caption", EnumSet.allOf(BidState.class));
	
	private int _value = 0;
	private String _caption = "";
	
	private BidState(int value, String caption) {
		_value = value;
		_caption = caption;
	}

	@Override
	public BidState getEnum(int value) {
		if (_enumData.containsKey(value)) {
			return _enumData.get(value);
		} else {
			return BidState.UNDEFINED;
		}
	}

	@Override
	public BidState getEnum(String caption) {
		if (_enumDataCaption.containsKey(caption)) {
			return _enumDataCaption.get(caption);
		} else {
			return BidState.UNDEFINED;
		}		
	}

	@Override
	
	public boolean isHasMatchingEnum(int value) {
		// Because a miss and UNDEFINED look the same here, passing 0 returns false.
		if (getEnum(value) != BidState.UNDEFINED) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean isHasMatchingEnum(String caption) {
		if (getEnum(caption) != BidState.UNDEFINED) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public int getValue() {
		return this._value;
	}


	@Override
	public String getCaption() {
		return this._caption;
	}

}
