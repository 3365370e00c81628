/*
 * Defines the on/off flags of an auto-bid setting, each with an integer value and a caption, and
 * finds a constant from either one through two static maps built from all constants. A lookup that
 * misses returns UNDEFINED instead of null, and the matching checks count an UNDEFINED result as
 * no match.
 */
package cylavan.core.borrowing.bid.auto;

import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

import luna.util.ArrayUtil;
import luna.util.IValueCaptionEnum;

/**
 * 自动投标标志
 *
 */
public enum AutoBidState implements IValueCaptionEnum<AutoBidState> {

	/**
	 * 未定义
	 */
	UNDEFINED(0, "未定义"),
	/**
	 * 是否启用
	 */
	IS_ENABLED(1, "是否启用"),
	/**
	 * 是否使用有效时间段
	 */
	HAS_AVAILABLE_DATE_TIME(2, "是否使用有效时间段"),
	/**
	 * 是否有金额上下限
	 */
	HAS_AMOUNT_LIMIT(3, "是否有金额上下限"),
	/**
	 * 是否余额全投不接受金额调整
	 */
	MUST_ALL_BALANCE(4, "是否余额全投不接受金额调整"),
	/**
	 * 是否有年利率上下限
	 */
	HAS_BORROW_RATE_LIMIT(5, "是否有年利率上下限"),
	/**
	 * 是否有借款天数上下限
	 */
	HAS_BORROW_DAY_LIMIT(6, "是否有借款天数上下限"),
	/**
	 * 是否有借款月数上下限
	 */
	HAS_BORROW_MONTH_LIMIT(7, "是否有借款月数上下限"),
	/**
	 * 是否有奖励限制
	 */
	HAS_REWARD_LIMIT(8, "是否有奖励限制");

	/**
	 * Enum static fields initialize after the constants, so allOf here already sees all nine of
	 * them.
	 */
	private static Map<Integer, AutoBidState> _enumData = ArrayUtil
			.toMap("_value", (Set) EnumSet.allOf(AutoBidState.class)); // 以值为KEY
	/**
	 * Keyed by caption. CylaVanAutoBid reads and writes its flags by caption, so captions must
	 * stay distinct.
	 */
	private static Map<String, AutoBidState> _enumDataCaption = ArrayUtil
			.toMap("_caption", (Set) EnumSet.allOf(AutoBidState.class)); // 以意义为KEY

	private int _value = 0;
	private String _caption = "";

	AutoBidState(int value, String caption) {
		_value = value;
		_caption = caption;
	}

	/**
	 * Uses only the static map and never the constant it is called on, so any constant can serve
	 * as the receiver.
	 */
	@Override
	public AutoBidState getEnum(int value) {
		if (_enumData.containsKey(value)) {
			return _enumData.get(value);
		} else
			return UNDEFINED;
	}

	@Override
	public AutoBidState getEnum(String caption) {
		if (_enumDataCaption.containsKey(caption)) {
			return _enumDataCaption.get(caption);
		} else
			return UNDEFINED;
	}

	@Override
	public boolean isHasMatchingEnum(int value) {
		// getEnum(0) yields UNDEFINED, so a value of 0 reports false even though it is UNDEFINED's
		// own value; 9 or -1 miss the map and report false too.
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
