/*
 * Uses the same value-and-caption lookup pattern as the other transfer enums, but UNDEFINED is its
 * only constant.
 */
package cylavan.core.borrowing.plan.receipt.transfer;

import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

import luna.util.ArrayUtil;
import luna.util.IValueCaptionEnum;

public enum ReceiptTransferAttribute implements IValueCaptionEnum<ReceiptTransferAttribute> {
	UNDEFINED(0,
			"未定义");

	private int _value = 0;
	private String _caption = "";

	private ReceiptTransferAttribute(int value,
			String caption) {
		_value = value;
		_caption = caption;
	}

	/**
	 * Both maps hold just the one UNDEFINED entry, keyed by 0 and by its caption.
	 */
	private static Map<Integer, ReceiptTransferAttribute> _enumData = ArrayUtil.toMap("_value",
			(Set) EnumSet.allOf(ReceiptTransferAttribute.class));

	private static Map<String, ReceiptTransferAttribute> _enumDataCaption = ArrayUtil.toMap("_caption",
			(Set) EnumSet.allOf(ReceiptTransferAttribute.class));

	/**
	 * With only UNDEFINED defined, every lookup returns UNDEFINED, whether or not the key is
	 * present.
	 */
	@Override
	public ReceiptTransferAttribute getEnum(int value) {
		if (_enumData.containsKey(value)) { return _enumData.get(value); }
		return UNDEFINED;
	}

	@Override
	public ReceiptTransferAttribute getEnum(String caption) {
		if (_enumDataCaption.containsKey(caption)) { return _enumDataCaption.get(caption); }
		return UNDEFINED;
	}

	/**
	 * The match test excludes UNDEFINED, and UNDEFINED is the only constant, so this method and
	 * the caption overload always return false.
	 */
	@Override
	public boolean isHasMatchingEnum(int value) {
		if (getEnum(value) != UNDEFINED)
			return true;
		else
			return false;
	}

	@Override
	public boolean isHasMatchingEnum(String caption) {
		if (getEnum(caption) != UNDEFINED)
			return true;
		else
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
