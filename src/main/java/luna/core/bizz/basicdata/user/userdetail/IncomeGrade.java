/*
 * Lists income bands in yuan as codes 0 to 10, from below 1000 up to above 50000, each with a
 * Chinese caption. Codes and captions resolve back through static maps, with UNDEFINED as the
 * fallback.
 */
package luna.core.bizz.basicdata.user.userdetail;

import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

import luna.util.ArrayUtil;
import luna.util.IValueCaptionEnum;

public enum IncomeGrade implements IValueCaptionEnum<IncomeGrade> {
	UNDEFINED(0, "未定义"),
	BELOW_1000(1,"1000元以下"),
	BETWEEN_1000_2000(2, "1000-2000元"),
	BETWEEN_2000_3000(3,"2000-3000元"),
	BETWEEN_3000_4000(4,"3000-4000元"),
	BETWEEN_4000_5000(5,"4000-5000元"),
	BETWEEN_5000_8000(6,"5000-8000元"),
	BETWEEN_8000_10000(7,"8000-10000元"),
	BETWEEN_10000_30000(8,"10000-30000元"),
	BETWEEN_30000_50000(9,"30000-50000元"),
	UP_50000(10,"50000元以上");
	
	/**
	 * Initialized after all eleven constants, so the maps cover every band.
	 */
	static private Map<Integer, IncomeGrade> _enumData = ArrayUtil.toMap("_value", (Set) EnumSet.allOf(IncomeGrade.class));
	static private Map<String, IncomeGrade> _enumDataCaption = ArrayUtil.toMap("_caption", (Set) EnumSet.allOf(IncomeGrade.class));

	private int _value = 0;
	private String _caption = "";
	
	private IncomeGrade(int value, String caption) {
		_value = value;
		_caption = caption;
	}

	/**
	 * UNDEFINED.getEnum(7) returns BETWEEN_8000_10000, and codes outside 0 to 10 return UNDEFINED.
	 */
	@Override
	public IncomeGrade getEnum(int value) {
		if (_enumData.containsKey(value)) {
			return _enumData.get(value);
		} else {
			return UNDEFINED;
		}
	}
	
	@Override
	public IncomeGrade getEnum(String caption) {
		if (_enumDataCaption.containsKey(caption)) {
			return _enumDataCaption.get(caption);
		} else {
			return UNDEFINED;
		}
	}

	/**
	 * Only codes 1 to 10 report true, because 0 maps to the fallback itself.
	 */
	@Override
	public boolean isHasMatchingEnum(int value) {
		if (getEnum(value) != UNDEFINED) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean isHasMatchingEnum(String caption) {
		if (getEnum(caption) != UNDEFINED) {
			return true;
		} else {
			return false;
		}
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
