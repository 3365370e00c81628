/*
 * Lists the pay types, each with an integer value and a caption, and resolves a value or caption
 * back to its constant through two static maps; unknown input gives UNDEFINED.
 */
package cylavan.core.borrowing.plan.pay;

import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

import luna.util.ArrayUtil;
import luna.util.IValueCaptionEnum;

public enum PayType implements IValueCaptionEnum<PayType> {

	UNDEFINED(0, "未定义"),
	NO_PAY(1, "不垫付"),
	VIP_CAPITAL(2, "垫付本金"),
	VIP_CAPITAL_INTEREST(3, "垫付本息"),
	VIP_CAPITAL_INTEREST_SEPERATE(4, "按比例VIP垫付本息，非VIP垫付本金"),
	;


	/**
	 * getEnum looks up this map by value and the next by caption; both are built from every
	 * constant when the class is initialised.
	 */
	private static Map<Integer, PayType> _enumData = ArrayUtil.toMap("_value", (Set) EnumSet.allOf(PayType.class));
	private static Map<String, PayType> _enumDataCaption = ArrayUtil.toMap("_caption", (Set) EnumSet.allOf(PayType.class));

	private int _value = 0;
	private String _caption = "";

	PayType(int value, String caption) {
		_value = value;
		_caption = caption;
	}


	@Override
	public PayType getEnum(int value) {
		if (_enumData.containsKey(value))
			return _enumData.get(value);
		return UNDEFINED;
	}


	@Override
	public PayType getEnum(String caption) {
		if (_enumDataCaption.containsKey(caption))
			return _enumDataCaption.get(caption);
		return UNDEFINED;
	}


	@Override
	public boolean isHasMatchingEnum(int value) {
		// Value 0 resolves to UNDEFINED itself, so it counts as no match, just like an unknown
		// value.
		if (getEnum(value) != UNDEFINED)
			return true;
		return false;
	}


	@Override
	public boolean isHasMatchingEnum(String caption) {
		if (getEnum(caption) != UNDEFINED)
			return true;
		return false;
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
