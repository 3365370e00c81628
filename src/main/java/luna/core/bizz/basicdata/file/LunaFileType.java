/*
 * Enumerates stored file kinds, each with a numeric value, a caption and a paired LunaFileState.
 * Lookups by value or by caption go through two static maps and fall back to UNDEFINED, so getEnum
 * never returns null.
 */
package luna.core.bizz.basicdata.file;

import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

import luna.util.ArrayUtil;
import luna.util.IValueCaptionEnum;

public enum LunaFileType implements IValueCaptionEnum<LunaFileType>{
	UNDEFINED(0, "未定义", LunaFileState.UNDEFINED),
	IMAGE_USER(1, "头像图片", LunaFileState.PUBLIC),
	IMAGE_COMMON(2, "普通图片", LunaFileState.PUBLIC),
	STUFF(3, "材料文件", LunaFileState.PRIVATE),
	CERTIFICATE(4, "身份证件", LunaFileState.PRIVATE);
	
	/**
	 * Keyed by each constant's _value field, so for example 3 maps to STUFF; the map is built
	 * after the constants exist.
	 */
	private static Map<Integer, LunaFileType> _enumData = ArrayUtil.toMap("_value", (Set) EnumSet.allOf(LunaFileType.class));
	private static Map<String, LunaFileType> _enumDataCaption = ArrayUtil.toMap("_caption", (Set) EnumSet.allOf(LunaFileType.class));
	private int _value=0;
	private String _caption="";
	private LunaFileState _fileState;

	LunaFileType(int value, String caption, LunaFileState fileState) {
		_value=value;
		_caption=caption;
		_fileState = fileState;
	}
	
	public LunaFileState getFileState() {
		return _fileState;
	}
	
	@Override
	public LunaFileType getEnum(int value) {
		if(_enumData.containsKey(value)){
			return _enumData.get(value);
		}
		return UNDEFINED;
	}

	@Override
	public LunaFileType getEnum(String caption) {
		
		if(_enumDataCaption.containsKey(caption)){
			return _enumDataCaption.get(caption);
		}
		return UNDEFINED;
	}
	
	@Override
	public boolean isHasMatchingEnum(int value){
		if(getEnum(value)!=UNDEFINED){
			return true;
		}
		return false;
	}
	
	@Override
	public boolean isHasMatchingEnum(String caption){
		if(getEnum(caption)!=UNDEFINED){
			return true;
		}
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
