/*
 * Enumerates banner display types, each with an int code and a caption. Lookup maps built once
 * from the constants translate a code or caption back to a constant, and any miss yields
 * UNDEFINED.
 */
package pelvevio.banner;

import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

import luna.util.ArrayUtil;
import luna.util.IValueCaptionEnum;

public enum PelveVioBannerType implements IValueCaptionEnum<PelveVioBannerType>  {

	
	/**
	 * 未定义，为0<br>
	 * <b>注</b>，此枚举必须被定义，为默认枚举值。
	 */
	UNDEFINED(0, "未定义"),
	
	/**
	 * 网页登录站
	 */
	WEB(1, "WEB"),
	
	/**
	 * APP登录站
	 */
	APP(2, "APP");
	
	
	/**
	 * Both maps are keyed by reading the named fields of every constant, so codes and captions
	 * must stay unique.
	 */
	private static Map<Integer, PelveVioBannerType> _enumData = 
			ArrayUtil.toMap("_value", (Set) EnumSet.allOf(PelveVioBannerType.class));
	
	private static Map<String, PelveVioBannerType> _enumDataCaption = 
			ArrayUtil.toMap("_caption", (Set) EnumSet.allOf(PelveVioBannerType.class));
	
	private int _value = 0;
	private String _caption = "";
	
	PelveVioBannerType(int value, String caption)  {
		_value = value;
		_caption = caption;
	}
	
	@Override
	public String getCaption() {
		return _caption;
	}

	@Override
	public PelveVioBannerType getEnum(int value) {
		if (_enumData.containsKey(value))
			return _enumData.get(value);
		else
			return UNDEFINED;
	}

	@Override
	public PelveVioBannerType getEnum(String caption) {
		if (_enumDataCaption.containsKey(caption))
			return _enumDataCaption.get(caption);
		else
			return UNDEFINED;
	}

	@Override
	public int getValue() {
		return _value;
	}

	@Override
	public boolean isHasMatchingEnum(int value) {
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

}
