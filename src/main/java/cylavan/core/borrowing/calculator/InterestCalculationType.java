/*
 * Lists the interest calculation methods, each with a stored integer value and a display caption,
 * and sorts them into day-, month- and quarter-based families. Two static maps, built once from
 * all constants, turn a value or caption back into a constant. Any input that matches nothing
 * resolves to UNDEFINED, so callers use UNDEFINED both as the object to start a lookup from and as
 * the not-found result.
 */
package cylavan.core.borrowing.calculator;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import luna.util.ArrayUtil;
import luna.util.IValueCaptionEnum;

//******************************************************************************
/**
 * 借款计息算法类型
 */
public enum InterestCalculationType implements IValueCaptionEnum<InterestCalculationType> {
	// 未定义
	UNDEFINED(0, "未定义"),
	// 按月等额本息还款
	AVERAGE_MONTH(1, "按月等额本息还款"),
	// 按月付息，到期还本
	MONTH_INTEREST(2, "按月付息，到期还本"),
	// 按日计息，到期还本息
	DAY_INTEREST(3, "按日计息，到期还本息"),
	// 按日计息，先息后本
	INTEREST_FIRST(4, "按日计息，先息后本"),
	// 按季度付息，到期还本
	QUARTER_INTEREST(5, "按季度付息，到期还本"),
	// 按季度等额本息还款
	AVERAGE_QUARTER(6, "按季度等额本息还款"),
	// 按月付息，按季度还本
	MONTH_INTEREST_QUARTER_CAPITAL(7, "按月付息，按季度还本");
	
	//--------------------------------------------------------------------------
	/** 枚举值数据 */
	private static Map<Integer, InterestCalculationType> _enumData = ArrayUtil.toMap("_value",
			(Set) EnumSet.allOf(InterestCalculationType.class));
	/** 枚举名称数据 */
	private static Map<String, InterestCalculationType> _enumDataCaption = ArrayUtil
			.toMap("_caption", (Set) EnumSet.allOf(InterestCalculationType.class));

	/** 值 */
	private int _value = 0;
	/** 名称 */
	private String _caption = "";
	/** 所有字典元素，过滤当前未定义元素 */
	private List<InterestCalculationType> _allTypes;
	// ------------------------------------------------------------------------
	/**
	 * 构造函数
	 * 
	 * @param value
	 *            值
	 * @param caption
	 *            名称
	 */
	private InterestCalculationType(int value, String caption) {
		// The static lookup maps are built from these two fields, so each constant needs its own
		// value and caption, or entries would collide in those maps.
		_value = value;
		_caption = caption;
	}
	//--------------------------------------------------------------------------
	/**
	 * 是否按日计息
	 *
	 * @return 按日计息
	 */
	public boolean isDayBase() {
		// Exactly DAY_INTEREST and INTEREST_FIRST are day-based, and UNDEFINED returns false here
		// as in the other family checks.
		if (this == DAY_INTEREST || this == INTEREST_FIRST) {
			return true;
		}
		return false;
	}
	//--------------------------------------------------------------------------
	/**
	 * 是否按月计息
	 *
	 * @return 按月计息
	 */
	public boolean isMonthBase() {
		// Only AVERAGE_MONTH and MONTH_INTEREST count here; MONTH_INTEREST_QUARTER_CAPITAL pays
		// interest monthly but is grouped as quarter-based below.
		if (this == AVERAGE_MONTH || this == MONTH_INTEREST) {
			return true;
		}
		return false;
	}
	//--------------------------------------------------------------------------
	/**
	 * 是否按季度计息
	 *
	 * @return 按季度计息
	 */
	public boolean isQuarterBase() {
		// Together with the two checks above, every constant except UNDEFINED falls into exactly
		// one family: values 1 and 2 are monthly, 3 and 4 daily, and 5 to 7 quarterly.
		if (this == AVERAGE_QUARTER || this == QUARTER_INTEREST || this == MONTH_INTEREST_QUARTER_CAPITAL) {
			return true;
		}
		return false;
	}
	//--------------------------------------------------------------------------
	/**
	 * 得到所有借款算法类型
	 * 
	 * @return 借款算法类型
	 */
	public synchronized List<InterestCalculationType> getAllTypes() {
		// Built lazily for each constant and cached under this constant's lock. The same list object is
		// returned every time, so a caller that modifies it changes it for later calls. Order
		// follows the iteration order of _enumData.
		if (_allTypes == null) {
			_allTypes = new ArrayList<InterestCalculationType>();
			for (Map.Entry<Integer, InterestCalculationType> en : _enumData.entrySet()) {
				// UNDEFINED is skipped, so the list has one entry for each other constant found in
				// _enumData.
				if (en.getValue() != InterestCalculationType.UNDEFINED) {
					_allTypes.add(en.getValue());
				}
			}
		}
		return _allTypes;
	}
	//--------------------------------------------------------------------------
	/**
	 * @see IValueCaptionEnum#getEnum(int)
	 */
	@Override
	public InterestCalculationType getEnum(int value) {
		// Looks up the map keyed through the _value field. For example, 5 gives QUARTER_INTEREST,
		// while 0 and 99 both give UNDEFINED.
		if (_enumData.containsKey(value)) {
			return _enumData.get(value);
		} else {
			return InterestCalculationType.UNDEFINED;
		}
	}
	//--------------------------------------------------------------------------
	/**
	 * @see IValueCaptionEnum#getEnum(String)
	 */
	@Override
	public InterestCalculationType getEnum(String caption) {
		// The caption must match the constructor text exactly; any other string gives UNDEFINED.
		if (_enumDataCaption.containsKey(caption)) {
			return _enumDataCaption.get(caption);
		} else {
			return InterestCalculationType.UNDEFINED;
		}
	}
	//--------------------------------------------------------------------------
	/**
	 * @see IValueCaptionEnum#isHasMatchingEnum(int)
	 */
	@Override
	public boolean isHasMatchingEnum(int value) {
		// A value of 0 resolves to UNDEFINED itself, so it reports no match, the same as an
		// unknown value.
		if (getEnum(value) != InterestCalculationType.UNDEFINED) {
			return true;
		}
		return false;
	}
	//--------------------------------------------------------------------------
	/**
	 * @see IValueCaptionEnum#isHasMatchingEnum(String)
	 */
	@Override
	public boolean isHasMatchingEnum(String caption) {
		// The caption of UNDEFINED resolves to UNDEFINED, so it also reports false.
		if (getEnum(caption) != InterestCalculationType.UNDEFINED) {
			return true;
		}
		return false;
	}
	//--------------------------------------------------------------------------
	/**
	 * @see IValueCaptionEnum#getValue()
	 */
	@Override
	public int getValue() {
		return _value;
	}
	//--------------------------------------------------------------------------
	/**
	 * @see IValueCaptionEnum#getCaption()
	 */
	@Override
	public String getCaption() {
		return _caption;
	}
}
