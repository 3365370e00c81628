/*
 * Lists borrow types as integer value and caption pairs, with static maps for reverse lookup by
 * value or caption that fall back to UNDEFINED. Two lazily built lists expose the investable types
 * and every real type.
 */
package cylavan.core.borrowing.borrow;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

import luna.util.ArrayUtil;
import luna.util.IValueCaptionEnum;

/**
 * <p>借款类型</p>
 * <ul>
 * 	<li><strong>1. XIN; 信用标</strong></li>
 *  <li><strong>2. MIAO; 秒标</strong></li>
 *  <li><strong>3. DAN; 担保标</strong></li>
 *  <li><strong>4. JING; 净值标</strong></li>
 *  <li><strong>5. TI; 体验标</strong></li>
 * </ul>
 * 
 */
public enum BorrowType implements IValueCaptionEnum<BorrowType> {
	UNDEFINED(0, "未定义"),
	XIN(1, "信用标"),
	MIAO(2, "秒标"),
	DAN(3, "担保标"),
	JING(4, "净值标"),
	TI(5, "体验标");
	private static List<BorrowType> _availableInvestTypes;
	private static volatile List<BorrowType> _allBorrowTypes;
	private static Map<Integer, BorrowType> _enumData = ArrayUtil.toMap("_value", EnumSet.allOf(BorrowType.class));
	private static Map<String, BorrowType> _enumDataCaption = ArrayUtil.toMap("_caption", EnumSet.allOf(BorrowType.class));
	
	/**
	 * Only XIN and DAN are offered; the list is built on the first call and reused.
	 */
	public static List<BorrowType> getAvailableInvestTypes() {
		if (_availableInvestTypes == null) {
			_availableInvestTypes = ArrayUtil.toList(XIN, DAN);
		}
		return _availableInvestTypes;
	}
	
	/**
	 * Copies the value map's entries without UNDEFINED, giving five types in whatever order that
	 * map iterates; BorrowState.setAuditStateNames uses this list to visit each type.
	 */
	public static List<BorrowType> getAllBorrowTypes() {
		if (_allBorrowTypes == null) {
			// Filling a local list before assigning it to the volatile field means a reader sees
			// either null or the complete list, never a partial one.
			List<BorrowType> types = new ArrayList<BorrowType>();
			for (Map.Entry<Integer, BorrowType> en : _enumData.entrySet()) {
				if (en.getValue() != UNDEFINED) {
					types.add(en.getValue());
				}
			}
			_allBorrowTypes = types;
		}
		return _allBorrowTypes;
	}

	private int _value = 0;
	private String _caption = "";
	
	BorrowType(int value, String caption) {
		_value = value;
		_caption = caption;
	}
	
	@Override
	public BorrowType getEnum(int value) {
		if (_enumData.containsKey(value)) {
			 return _enumData.get(value);
		}
		return UNDEFINED;
	}

	@Override
	public BorrowType getEnum(String caption) {
		if (_enumDataCaption.containsKey(caption)) {
			return _enumDataCaption.get(caption);
		}
		return UNDEFINED;
	}

	@Override
	public boolean isHasMatchingEnum(int value) {
		// Value 0 resolves to UNDEFINED and so reports false.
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
