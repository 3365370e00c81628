/*
 * Enumerates the actions a borrow can undergo, each pairing a stored integer value with a display
 * caption. Two static maps built at class load turn a value or a caption back into its constant,
 * and every lookup miss falls back to UNDEFINED.
 */
package cylavan.core.borrowing.borrow;

import java.util.EnumSet;
import java.util.Map;

import luna.util.ArrayUtil;
import luna.util.IValueCaptionEnum;

/**
 * <p>用户行为</p>
 */
public enum BorrowAction implements IValueCaptionEnum<BorrowAction> {
	UNDEFINED(0, "未定义"),
	SUBMIT_TO_PRE_AUDIT(1, "提交到贷前审核"),
	AUDIT_APPROVE(2, "审核通过"),
	AUDIT_REJECT(3, "审核拒绝"),
	UNDO(4, "撤销借款"),
	BID(5, "投标"),
	BIDDING_EXPIRE(6, "借款流标"),
	SUCCESS(7, "借款成功"),
	PAY_OFF(8, "还清款项"),
	REPAYMENT_EXPIRE(9, "借款逾期"),
	MAKE_BIDDING(10, "开始招标"),
	REPAY(11, "某期次还款");
	/**
	 * Enum static fields initialise only after all constants exist, so EnumSet.allOf sees all
	 * twelve; the getEnum(int) lookups read this map by value.
	 */
	private static Map<Integer, BorrowAction> _enumData = ArrayUtil.toMap("_value", EnumSet.allOf(BorrowAction.class));
	private static Map<String, BorrowAction> _enumDataCaption = ArrayUtil.toMap("_caption", EnumSet.allOf(BorrowAction.class));
	private int _value = 0;
	private String _caption = "";

	BorrowAction(int value, String caption) {
		_value = value;
		_caption = caption;
	}

	@Override
	public BorrowAction getEnum(int value) {
		if (_enumData.containsKey(value)) {
			return _enumData.get(value);
		}
		return UNDEFINED;
	}

	@Override
	public BorrowAction getEnum(String caption) {
		if (_enumDataCaption.containsKey(caption)) {
			return _enumDataCaption.get(caption);
		}
		return UNDEFINED;
	}

	@Override
	public boolean isHasMatchingEnum(int value) {
		// Because misses return UNDEFINED, value 0 also reports no match, even though UNDEFINED
		// itself carries 0.
		if (this.getEnum(value) != UNDEFINED) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isHasMatchingEnum(String caption) {
		if (this.getEnum(caption) != UNDEFINED) {
			return true;
		}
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
