/*
 * Defines the states a receipt transfer can be in, each with a number and a caption, and maps a
 * number or caption back to its constant, falling back to UNDEFINED for anything unknown. The
 * wrapper treats NORMAL and SUCCESS specially when computing or reading prices, and uses EXPIRE
 * for its closing note.
 */
package cylavan.core.borrowing.plan.receipt.transfer;

import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

import luna.util.ArrayUtil;
import luna.util.IValueCaptionEnum;

public enum ReceiptTransferState implements IValueCaptionEnum<ReceiptTransferState> {
	UNDEFINED(0,
			"未定义"),
	// 转让中
	NORMAL(1,
			"转让中"),
	// 失效
	EXPIRE(2,
			"已失效"),
	// 成交
	SUCCESS(3,
			"已成交"),
	// 撤销
	UNDO(4,
			"已撤销"),
	// 关闭
	CLOSE(5,
			"已关闭");

	private int _value = 0;
	private String _caption = "";

	private ReceiptTransferState(int value,
			String caption) {
		_value = value;
		_caption = caption;
	}

	/**
	 * The maps are filled from every constant at class initialization, after the constants exist;
	 * value 0 and any unlisted number both resolve to UNDEFINED.
	 */
	private static Map<Integer, ReceiptTransferState> _enumData = ArrayUtil.toMap("_value",
			(Set) EnumSet.allOf(ReceiptTransferState.class));

	private static Map<String, ReceiptTransferState> _enumDataCaption = ArrayUtil.toMap("_caption",
			(Set) EnumSet.allOf(ReceiptTransferState.class));

	@Override
	public ReceiptTransferState getEnum(int value) {
		if (_enumData.containsKey(value)) { return _enumData.get(value); }
		return UNDEFINED;
	}

	@Override
	public ReceiptTransferState getEnum(String caption) {
		if (_enumDataCaption.containsKey(caption)) { return _enumDataCaption.get(caption); }
		return UNDEFINED;
	}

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

	/**
	 * getEnum(int) looks constants up by this number, so changing a constant's value changes which
	 * number resolves to it.
	 */
	@Override
	public int getValue() {
		return _value;
	}

	@Override
	public String getCaption() {
		return _caption;
	}
}
