/*
 * Status codes for an upload, each with an integer value and a Chinese caption. Two static maps
 * built from all constants allow lookup by value or by caption. An unknown value or caption
 * resolves to UNDEFINED, so isHasMatchingEnum returns false for it, and also for UNDEFINED's own
 * value 0.
 */
package luna.core.web.servlet.file;

import java.util.EnumSet;
import java.util.Map;

import luna.util.ArrayUtil;
import luna.util.IValueCaptionEnum;

public enum LunaFileUploadState implements IValueCaptionEnum<LunaFileUploadState> {

	UNDEFINED(0, "未定义"),
	OK(1, "上传成功"),
	SIZE_ERROR(2, "某个文件大小，或总大小超出限制"),
	IO_ERROR(3, "IO错误"),
	EMPTY_FILES(4, "文件为空"),
	NO_LOGIN(5, "未登录"),
	SAVE_FILE_ERROR(6, "超出用户文件上限或保存文件时出现异常");

	/**
	 * These maps are built once, after the constants exist, because enum static fields are
	 * initialized after the constants; toMap is given the name of the field to key on.
	 */
	private static Map<Integer, LunaFileUploadState> _enumData = ArrayUtil.toMap("_value", EnumSet.allOf(LunaFileUploadState.class));
	private static Map<String, LunaFileUploadState> _enumDataCaption = ArrayUtil.toMap("_caption", EnumSet.allOf(LunaFileUploadState.class));

	private int _value = 0;
	private String _caption = "";

	private LunaFileUploadState(int value, String caption) {
		this._value = value;
		this._caption = caption;
	}

	@Override
	public LunaFileUploadState getEnum(final int value) {

		if (_enumData.containsKey(value)) {
			return _enumData.get(value);
		}
		return UNDEFINED;
	}

	@Override
	public LunaFileUploadState getEnum(final String caption) {

		if (_enumDataCaption.containsKey(caption)) {
			return _enumDataCaption.get(caption);
		}
		return UNDEFINED;
	}

	@Override
	public boolean isHasMatchingEnum(final int value) {

		// Returns false for 0 as well, because 0 maps to UNDEFINED.
		if (getEnum(value) != UNDEFINED) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isHasMatchingEnum(final String caption) {

		if (getEnum(caption) != UNDEFINED) {
			return true;
		}
		return false;
	}

	@Override
	public int getValue() {

		return this._value;
	}

	@Override
	public String getCaption() {

		return this._caption;
	}

}
