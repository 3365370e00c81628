/*
 * Defines the on/off flags a bid can carry, each with an int value and a caption. CylaVanBid sorts
 * the constants by value to get its flag keys and reads or writes each flag by caption. Unknown
 * values or captions resolve to UNDEFINED rather than to null.
 */
package cylavan.core.borrowing.bid;

import java.util.EnumSet;
import java.util.Map;

import luna.util.ArrayUtil;
import luna.util.IValueCaptionEnum;

/**
 * Bid flags kept as bits of CylaVanBid.bitState and addressed there by caption. CylaVanBid orders
 * the keys by value, so keep values and captions stable.
 */
public enum BidAttribute implements IValueCaptionEnum<BidAttribute>	{

	/**
	 * Value 0. Both getEnum methods fall back to this constant, so it doubles as the "no match"
	 * result.
	 */
	UNDEFINED(0, "未定义"), 
	VIP(1, "投标时用户处于VIP有效期"),
	HANDLED_INTEGRAL(2, "已处理投资积分"),
	PARTIAL_SUCCESS(3, "自动投标部分成功"),
	NEED_SMS_NOTIFY(4, "需要短信通知投标结果"),
	
	;
	
	/**
	 * Both lookup maps are built once, from every constant, when the class loads. getEnum reads
	 * them.
	 */
	private static Map<Integer, BidAttribute> _enumData = ArrayUtil.toMap("_value", EnumSet.allOf(BidAttribute.class));
	private static Map<String, BidAttribute> _enumDataCaption = ArrayUtil.toMap("_caption", EnumSet.allOf(BidAttribute.class));
	
	private int _value = 0;
	private String _caption = "";
	
	private BidAttribute(int value, String caption) {
		_value = value;
		_caption = caption;
	}

	@Override
	public BidAttribute getEnum(int value) {
		if (_enumData.containsKey(value)) {
			return _enumData.get(value);
		} else {
			return BidAttribute.UNDEFINED;
		}
	}

	@Override
	public BidAttribute getEnum(String caption) {
		if (_enumDataCaption.containsKey(caption)) {
			return _enumDataCaption.get(caption);
		} else {
			return BidAttribute.UNDEFINED;
		}		
	}

	@Override
	
	public boolean isHasMatchingEnum(int value) {
		// A match is any result other than UNDEFINED, so value 0 also reports false even though
		// UNDEFINED is registered under it.
		if (getEnum(value) != BidAttribute.UNDEFINED) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean isHasMatchingEnum(String caption) {
		if (getEnum(caption) != BidAttribute.UNDEFINED) {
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
