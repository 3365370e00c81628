/*
 * Lists company headcount bands as codes 0 to 5 with Chinese captions, resolves codes and captions
 * back to constants and returns UNDEFINED for unknown input.
 */
package luna.core.bizz.basicdata.user.userdetail;

import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

import luna.util.ArrayUtil;
import luna.util.IValueCaptionEnum;

public enum CompanySize implements IValueCaptionEnum<CompanySize> {
	UNDEFINED(0, "未定义"),
	LITTLE_10(1,"10人以下"),
	BETWEEN_10_50(2, "10-50人"),
	BETWEEN_50_100(3,"50-100人"),
	BETWEEN_100_500(4,"100-500人"),
	MORE_500(5,"500人以上");
	
	/**
	 * Built once all six constants exist; getEnum reads these two maps, one by code and one by
	 * caption.
	 */
	static private Map<Integer, CompanySize> _enumData = ArrayUtil.toMap("_value", (Set) EnumSet.allOf(CompanySize.class));
	static private Map<String, CompanySize> _enumDataCaption = ArrayUtil.toMap("_caption", (Set) EnumSet.allOf(CompanySize.class));

	private int _value = 0;
	private String _caption = "";
	
	private CompanySize(int value, String caption) {
		_value = value;
		_caption = caption;
	}

	@Override
	public CompanySize getEnum(int value) {
		if (_enumData.containsKey(value)) {
			return _enumData.get(value);
		} else {
			return UNDEFINED;
		}
	}
	
	/**
	 * Caption lookup is exact: "10-50人" yields BETWEEN_10_50, and any other spelling yields
	 * UNDEFINED.
	 */
	@Override
	public CompanySize getEnum(String caption) {
		if (_enumDataCaption.containsKey(caption)) {
			return _enumDataCaption.get(caption);
		} else {
			return UNDEFINED;
		}
	}

	@Override
	public boolean isHasMatchingEnum(int value) {
		if (getEnum(value) != UNDEFINED) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The caption of UNDEFINED itself also reports false, since it equals the fallback.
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
