/*
 * Lists job positions and roles, including student and teacher, as codes 0 to 8 with Chinese
 * captions. Lookups by code or by caption go through static maps and fall back to UNDEFINED.
 */
package luna.core.bizz.basicdata.user.userdetail;

import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

import luna.util.ArrayUtil;
import luna.util.IValueCaptionEnum;

public enum JobPosition implements IValueCaptionEnum<JobPosition> {
	UNDEFINED(0, "未定义"),
	COMMON_EMPLOYEE(1,"普通职员"),
	ENGINEER(2, "工程师"),
	SENIOR_ENGINEER(3,"高级工程师"),
	SUPERVISOR(4,"主管"),
	DEPARTMENT_LEADER(5,"部门经理"),
	GENERAL_MANAGER(6,"总经理以上级别"),
	STUDENT(7,"学生"),
	TACHER(8,"教师");
	
	/**
	 * Built after the nine constants exist, indexing each one by code and by caption.
	 */
	static private Map<Integer, JobPosition> _enumData = ArrayUtil.toMap("_value", (Set) EnumSet.allOf(JobPosition.class));
	static private Map<String, JobPosition> _enumDataCaption = ArrayUtil.toMap("_caption", (Set) EnumSet.allOf(JobPosition.class));

	private int _value = 0;
	private String _caption = "";
	
	private JobPosition(int value, String caption) {
		_value = value;
		_caption = caption;
	}

	/**
	 * getEnum(8) returns TACHER, and an unknown code returns UNDEFINED, never null.
	 */
	@Override
	public JobPosition getEnum(int value) {
		if (_enumData.containsKey(value)) {
			return _enumData.get(value);
		} else {
			return UNDEFINED;
		}
	}
	
	@Override
	public JobPosition getEnum(String caption) {
		if (_enumDataCaption.containsKey(caption)) {
			return _enumDataCaption.get(caption);
		} else {
			return UNDEFINED;
		}
	}

	/**
	 * Codes 1 to 8 give true, while 0 gives false, since it resolves to the fallback UNDEFINED.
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
