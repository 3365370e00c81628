/*
 * Lists housing situations (self-built, commercial, rented, other) as codes 0 to 4 with Chinese
 * captions. Codes or captions resolve back to constants, and UNDEFINED comes back when nothing
 * matches.
 */
package luna.core.bizz.basicdata.user.userdetail;

import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

import luna.util.ArrayUtil;
import luna.util.IValueCaptionEnum;

public enum HouseConditionState implements IValueCaptionEnum<HouseConditionState> {
	UNDEFINED(0, "未定义"),
	OWN(1,"自建房"),
	COMMERCIAL(2, "商品房"),
	RENT(3,"租房"),
	OTHER(4,"其他");
	
	/**
	 * Filled from all five constants, which exist before the static fields initialize.
	 */
	static private Map<Integer, HouseConditionState> _enumData = ArrayUtil.toMap("_value", (Set) EnumSet.allOf(HouseConditionState.class));
	static private Map<String, HouseConditionState> _enumDataCaption = ArrayUtil.toMap("_caption", (Set) EnumSet.allOf(HouseConditionState.class));

	private int _value = 0;
	private String _caption = "";
	
	private HouseConditionState(int value, String caption) {
		_value = value;
		_caption = caption;
	}

	@Override
	public HouseConditionState getEnum(int value) {
		if (_enumData.containsKey(value)) {
			return _enumData.get(value);
		} else {
			return UNDEFINED;
		}
	}
	
	/**
	 * Caption matching is exact: "租房" gives RENT, and an unknown caption gives UNDEFINED.
	 */
	@Override
	public HouseConditionState getEnum(String caption) {
		if (_enumDataCaption.containsKey(caption)) {
			return _enumDataCaption.get(caption);
		} else {
			return UNDEFINED;
		}
	}

	/**
	 * Returns false for 0 as well as for unknown codes, because both resolve to UNDEFINED.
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
