/*
 * Lists repayment guarantee kinds as integer value and caption pairs. Static maps built at class
 * load resolve a value or a caption back to a constant, and getAllEnums caches one list of all
 * constants on first use.
 */
package cylavan.core.borrowing.borrow;

import java.util.EnumSet;
import java.util.List;
import java.util.Map;

import luna.util.ArrayUtil;
import luna.util.IValueCaptionEnum;
import luna.util.bitbool.BitBoolUtil;

/**
 * <p>还款保证</p>
 */
public enum BorrowRepayGuaranteeType implements IValueCaptionEnum<BorrowRepayGuaranteeType> {
	UNDEFINED(0, "未定义"),
	CAR_MORTGAGE(1, "汽车抵押"),
	HOUSE_MORTGAGE(2, "房产抵押"),
	BANK_RECEIPT(3, "银行回款"),
	OTHER_GUARANTEE(4, "连带责任担保");
	
	/**
	 * Populated after the five constants are constructed, as enum static fields always are, so
	 * both maps cover UNDEFINED through OTHER_GUARANTEE.
	 */
	private static Map<Integer, BorrowRepayGuaranteeType> _enumData = ArrayUtil.toMap("_value", EnumSet.allOf(BorrowRepayGuaranteeType.class));
	private static Map<String, BorrowRepayGuaranteeType> _enumDataCaption = ArrayUtil.toMap("_caption", EnumSet.allOf(BorrowRepayGuaranteeType.class));
	private static List<BorrowRepayGuaranteeType> _allEnums;
	
	public static List<BorrowRepayGuaranteeType> getAllEnums() {
		if (_allEnums == null) {
			_allEnums = BitBoolUtil.getSortedEnumByValueASC(BorrowRepayGuaranteeType.class);
		}
		return _allEnums;
	}
	
	private int _value = 0;
	private String _caption = "";
	
	BorrowRepayGuaranteeType(int value, String caption) {
		_value = value;
		_caption = caption;
	}
	
	@Override
	public BorrowRepayGuaranteeType getEnum(int value) {
		if (_enumData.containsKey(value)) {
			 return _enumData.get(value);
		}
		return UNDEFINED;
	}

	@Override
	public BorrowRepayGuaranteeType getEnum(String caption) {
		// Captions must match exactly; an unknown or differently written caption returns
		// UNDEFINED.
		if (_enumDataCaption.containsKey(caption)) {
			return _enumDataCaption.get(caption);
		}
		return UNDEFINED;
	}

	@Override
	public boolean isHasMatchingEnum(int value) {
		if (this.getEnum(value) != UNDEFINED) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isHasMatchingEnum(String caption) {
		// Matching by caption has the same fallback, so the caption of UNDEFINED also yields
		// false.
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
