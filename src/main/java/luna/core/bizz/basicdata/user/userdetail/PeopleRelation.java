/*
 * Converts how two people are related between an integer code, a display caption and an enum
 * constant. Lookups by code or by caption fall back to UNDEFINED instead of failing.
 */
package luna.core.bizz.basicdata.user.userdetail;

import java.util.EnumSet;
import java.util.Map;

import luna.util.ArrayUtil;
import luna.util.IValueCaptionEnum;

public enum PeopleRelation implements IValueCaptionEnum<PeopleRelation> {
	UNDEFINED(0,"未定义"),
	SPOUSE(1,"配偶"), // 配偶
	MOTHER(2,"母亲"), // 母亲
	FATHER(3,"父亲"), // 父亲
	CHILD(4,"子女"), // 子女
	BROTHER_SISTER(5,"兄弟姐妹"), // 兄弟姐妹
	COUSIN(6,"表兄妹"), // 表兄妹	
	RELATIVE(7,"亲戚"), // 亲戚	
	FRIEND(8,"朋友"), // 朋友	
	CLASSMATE(9,"同学"), // 同学	
	COLLEAGUE(10,"同事"), // 同事	
	;
	
	/**
	 * Both tables are built once at class load from all eleven constants. Because getEnum is an
	 * instance method, it needs a constant to call it on: for example,
	 * PeopleRelation.UNDEFINED.getEnum(3) gives FATHER.
	 */
	private static Map<Integer,PeopleRelation> _enumData = ArrayUtil.toMap("_value", EnumSet.allOf (PeopleRelation.class));
	private static Map<String,PeopleRelation> _enumDataCaption = ArrayUtil.toMap("_caption", EnumSet.allOf (PeopleRelation.class));

	private int _value = 0;
	private String _caption = "";
	
	private PeopleRelation(int value, String caption) {
		_value = value;
		_caption = caption;
	}
	
	@Override
	public PeopleRelation getEnum(int value) {
		if (_enumData.containsKey(value))
			return _enumData.get(value);

		return UNDEFINED;
	}
	
	@Override
	public PeopleRelation getEnum(String caption) {
		if (_enumDataCaption.containsKey(caption))
			return _enumDataCaption.get(caption);

		return UNDEFINED;
	}

	@Override
	public boolean isHasMatchingEnum(int value) {
		// Code 0 itself maps to UNDEFINED, so isHasMatchingEnum(0) is false. That is the same
		// answer as for an unknown code such as 11.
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
