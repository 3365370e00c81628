/*
 * Defines the states a service can be in, each with an integer value and a display caption. Two
 * static maps, keyed by value and by caption, turn stored integers or captions back into
 * constants, and any key not found resolves to UNDEFINED rather than null.
 */
package cylavan.core.user.service;

import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

import luna.util.ArrayUtil;
import luna.util.IValueCaptionEnum;

public enum ServiceState implements IValueCaptionEnum<ServiceState> {
	/** 未定义 */
	UNDEFINED(0, "未定义"),
	/** 启用中 */
	AVAILABLE(1, "启用中"),
	/** 已暂停 */
	SUSPEND(2, "已暂停");

	/**
	 * Enum static fields are initialised after all constants exist, so EnumSet.allOf already sees
	 * UNDEFINED, AVAILABLE and SUSPEND here.
	 */
	private static Map<Integer, ServiceState> _enumData = ArrayUtil.toMap("_value",
			(Set) EnumSet.allOf(ServiceState.class));

	private static Map<String, ServiceState> _enumDataCaption = ArrayUtil.toMap("_caption",
			(Set) EnumSet.allOf(ServiceState.class));

	private int _value = 0;
	private String _caption = "";

	private ServiceState(int value, String caption) {
		_value = value;
		_caption = caption;
	}

	@Override
	public ServiceState getEnum(int value) {
		// An unknown value falls back to UNDEFINED, so callers never receive null; for example, 7
		// gives UNDEFINED.
		if (_enumData.containsKey(value)) {
			return _enumData.get(value);
		}
		return ServiceState.UNDEFINED;
	}

	@Override
	public ServiceState getEnum(String caption) {
		if (_enumDataCaption.containsKey(caption)) {
			return _enumDataCaption.get(caption);
		}
		return ServiceState.UNDEFINED;
	}

	@Override
	public boolean isHasMatchingEnum(int value) {
		// Because of the UNDEFINED fallback, value 0 reports false even though UNDEFINED is itself
		// a constant with value 0.
		if (getEnum(value) != ServiceState.UNDEFINED) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean isHasMatchingEnum(String caption) {
		if (getEnum(caption) != ServiceState.UNDEFINED) {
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
