/*
 * Converts a band of years worked between an integer code, a display caption and an enum constant.
 * Codes and captions resolve to constants, with UNDEFINED as the fallback.
 */
package luna.core.bizz.basicdata.user.userdetail;

import java.util.EnumSet;
import java.util.Map;

import luna.util.ArrayUtil;
import luna.util.IValueCaptionEnum;

public enum WorkYear implements IValueCaptionEnum<WorkYear> {
	UNDEFINED(0,"未定义"),
	/**
	 * Codes are sequence labels, not year counts: BELLOW_1 is 1 and UP_5 is 6. A code must not be
	 * used as a number of years.
	 */
	BELLOW_1(1,"一年以下"),
	UP_1(2,"一年以上"),
	UP_2(3,"二年以上"),
	UP_3(4,"三年以上"),
	UP_4(5,"四年以上"),
	UP_5(6,"五年以上"),
	;
	
	private static Map<Integer,WorkYear> _enumData = ArrayUtil.toMap("_value", EnumSet.allOf (WorkYear.class));
	private static Map<String,WorkYear> _enumDataCaption = ArrayUtil.toMap("_caption", EnumSet.allOf (WorkYear.class));

	private int _value = 0;
	private String _caption = "";
	
	private WorkYear(int value, String caption) {
		_value = value;
		_caption = caption;
	}
	
	@Override
	public WorkYear getEnum(int value) {
		if (_enumData.containsKey(value))
			return _enumData.get(value);

		return UNDEFINED;
	}
	
	@Override
	public WorkYear getEnum(String caption) {
		if (_enumDataCaption.containsKey(caption))
			return _enumDataCaption.get(caption);

		return UNDEFINED;
	}

	@Override
	public boolean isHasMatchingEnum(int value) {
		// Codes 1 to 6 give true. Code 0, and anything outside that range, gives false.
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
