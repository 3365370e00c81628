/*
 * Lists company ownership types as codes 0 to 8 with Chinese captions. Two static maps built from
 * all the constants turn a code or a caption back into a constant, with UNDEFINED as the fallback.
 */
package luna.core.bizz.basicdata.user.userdetail;

import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

import luna.util.ArrayUtil;
import luna.util.IValueCaptionEnum;

public enum CompanyType implements IValueCaptionEnum<CompanyType> {
	UNDEFINED(0, "未定义"),
	GOVERNMENT_AGENCY(1,"政府机关"),
	STATE_OWNED_ENTERPRISE(2,"国有企业"),
	PRIVATE_ENTERPRISE(3,"国内私营企业"),
	TAI_GANG_AO_ENTERPRISE(4,"台(港、澳)资企业"),
	FOREIGN_FUNDED_ENTERPRISE(5,"外资企业"),
	JOINT_VENTURE(6,"合资企业"),
	INDIVIDUAL_HOUSEHOLD(7,"个体户"),
	PUBLIC_INSTITUTION(8,"事业性单位");
	
	/**
	 * These initialize after the enum constants, so all nine are in the set passed in.
	 */
	static private Map<Integer, CompanyType> _enumData = ArrayUtil.toMap("_value", (Set) EnumSet.allOf(CompanyType.class));
	static private Map<String, CompanyType> _enumDataCaption = ArrayUtil.toMap("_caption", (Set) EnumSet.allOf(CompanyType.class));

	private int _value = 0;
	private String _caption = "";
	
	private CompanyType(int value, String caption) {
		_value = value;
		_caption = caption;
	}

	/**
	 * For example, getEnum(5) gives FOREIGN_FUNDED_ENTERPRISE, and getEnum(-1) gives UNDEFINED
	 * rather than null.
	 */
	@Override
	public CompanyType getEnum(int value) {
		if (_enumData.containsKey(value)) {
			return _enumData.get(value);
		} else {
			return UNDEFINED;
		}
	}
	
	@Override
	public CompanyType getEnum(String caption) {
		if (_enumDataCaption.containsKey(caption)) {
			return _enumDataCaption.get(caption);
		} else {
			return UNDEFINED;
		}
	}

	/**
	 * This is true only for codes 1 to 8, since 0 resolves to the fallback UNDEFINED.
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
