/*
 * Lists education levels as codes 0 to 7, ordered from below junior high up to postdoctoral, each
 * with a Chinese caption. Lookups by code or by caption fall back to UNDEFINED.
 */
package luna.core.bizz.basicdata.user.userdetail;

import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

import luna.util.ArrayUtil;
import luna.util.IValueCaptionEnum;

public enum EducationState implements IValueCaptionEnum<EducationState> {
	UNDEFINED(0, "未定义"),
	JUNIOR_OR_BELOW(1,"初中以下"),
	SENIOR_HIGH(2, "高中/中专"),
	JUNIOR_COLLEGE(3,"大专"),
	BACHELOR(4,"本科"),
	MASTER(5,"硕士"),
	DOCTOR(6,"博士"),
	POSTDOCTOR(7,"博士后");
	
	/**
	 * Both maps index every constant and are created after the constants exist; getEnum consults
	 * them.
	 */
	static private Map<Integer, EducationState> _enumData = ArrayUtil.toMap("_value", (Set) EnumSet.allOf(EducationState.class));
	static private Map<String, EducationState> _enumDataCaption = ArrayUtil.toMap("_caption", (Set) EnumSet.allOf(EducationState.class));

	private int _value = 0;
	private String _caption = "";
	
	private EducationState(int value, String caption) {
		_value = value;
		_caption = caption;
	}

	/**
	 * UNDEFINED.getEnum(4) returns BACHELOR, and an unmapped code such as 9 returns UNDEFINED.
	 */
	@Override
	public EducationState getEnum(int value) {
		if (_enumData.containsKey(value)) {
			return _enumData.get(value);
		} else {
			return UNDEFINED;
		}
	}
	
	@Override
	public EducationState getEnum(String caption) {
		if (_enumDataCaption.containsKey(caption)) {
			return _enumDataCaption.get(caption);
		} else {
			return UNDEFINED;
		}
	}

	/**
	 * UNDEFINED serves as the no-match marker, so code 0 yields false.
	 */
	@Override
	public boolean isHasMatchingEnum(int value) {
		if (getEnum(value) != UNDEFINED) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * This is likewise false for the caption of UNDEFINED.
	 */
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
