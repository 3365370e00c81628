/*
 * Lists the actions that can be applied to a receipt transfer, each with a numeric value and a
 * caption. Two static maps, built from all the constants, resolve a value or a caption back to its
 * constant. Unknown keys resolve to UNDEFINED rather than null.
 */
package cylavan.core.borrowing.plan.receipt.transfer;

import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

import luna.util.ArrayUtil;
import luna.util.IValueCaptionEnum;

public enum ReceiptTransferAction implements IValueCaptionEnum<ReceiptTransferAction> {
	UNDEFINED(0,
			"未定义"),
	UNDO(1,
			"撤销"),
	EXPIRE(2,
			"失效"),
	BUY(3,
			"购买"),
	CLOSE(4,
			"关闭")
	;

	private int _value = 0;
	private String _caption = "";

	private ReceiptTransferAction(int value,
			String caption) {
		_value = value;
		_caption = caption;
	}

	/**
	 * These maps are declared after the constants, so EnumSet.allOf sees every constant when the
	 * maps are built.
	 */
	private static Map<Integer, ReceiptTransferAction> _enumData = ArrayUtil.toMap("_value",
			(Set) EnumSet.allOf(ReceiptTransferAction.class));

	private static Map<String, ReceiptTransferAction> _enumDataCaption = ArrayUtil.toMap("_caption",
			(Set) EnumSet.allOf(ReceiptTransferAction.class));

	/**
	 * This is an instance method, so callers reach it through a constant; for example,
	 * UNDEFINED.getEnum(3) returns BUY.
	 */
	@Override
	public ReceiptTransferAction getEnum(int value) {
		if (_enumData.containsKey(value)) { return _enumData.get(value); }
		return UNDEFINED;
	}

	@Override
	public ReceiptTransferAction getEnum(String caption) {
		if (_enumDataCaption.containsKey(caption)) { return _enumDataCaption.get(caption); }
		return UNDEFINED;
	}

	/**
	 * UNDEFINED itself counts as no match, so value 0 gives false, just as an unknown value such
	 * as 9 does.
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
