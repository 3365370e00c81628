/*
 * Lists borrow purposes as integer value and caption pairs. Static value and caption maps give
 * reverse lookup and fall back to UNDEFINED on any miss, and a lazily cached list holds all
 * constants.
 */
package cylavan.core.borrowing.borrow;

import java.util.EnumSet;
import java.util.List;
import java.util.Map;

import luna.util.ArrayUtil;
import luna.util.IValueCaptionEnum;
import luna.util.bitbool.BitBoolUtil;

/**
 * <p>借款用途</p>
 */
public enum BorrowPurposeType implements IValueCaptionEnum<BorrowPurposeType> {
	UNDEFINED(0, "未定义"),
	ENTREPRENEUR(1, "个人消费"),
	EDUCATION(2, "短期周转"),
	MARRIAGE(3, "企业资金周转"),
	OTHER(4, "其他"),
	SHU_LOU(5, "赎楼"),
	GUO_QIAO(6, "企业过桥");
	
	private static Map<Integer, BorrowPurposeType> _enumData = ArrayUtil.toMap("_value", EnumSet.allOf(BorrowPurposeType.class));
	private static Map<String, BorrowPurposeType> _enumDataCaption = ArrayUtil.toMap("_caption", EnumSet.allOf(BorrowPurposeType.class));
	private static List<BorrowPurposeType> _allEnums;
	
	/**
	 * Builds the list once through BitBoolUtil.getSortedEnumByValueASC and keeps it, so every
	 * later call returns the same list instance.
	 */
	public static List<BorrowPurposeType> getAllEnums() {
		if (_allEnums == null) {
			_allEnums = BitBoolUtil.getSortedEnumByValueASC(BorrowPurposeType.class);
		}
		return _allEnums;
	}

	private int _value = 0;
	private String _caption = "";
	
	BorrowPurposeType(int value, String caption) {
		_value = value;
		_caption = caption;
	}
	
	@Override
	public BorrowPurposeType getEnum(int value) {
		// Example: getEnum(5) yields SHU_LOU, while getEnum(9) finds no key and yields UNDEFINED;
		// any constant can serve as the receiver.
		if (_enumData.containsKey(value)) {
			 return _enumData.get(value);
		}
		return UNDEFINED;
	}

	@Override
	public BorrowPurposeType getEnum(String caption) {
		if (_enumDataCaption.containsKey(caption)) {
			return _enumDataCaption.get(caption);
		}
		return UNDEFINED;
	}

	@Override
	public boolean isHasMatchingEnum(int value) {
		// Value 0 maps to UNDEFINED and so counts as no match.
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
