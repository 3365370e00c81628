/*
 * Converts a person's occupation category between an integer code, a display caption and an enum
 * constant. Codes and captions are resolved through two static tables, and UNDEFINED is returned
 * when nothing matches.
 */
package luna.core.bizz.basicdata.user.userdetail;

import java.util.EnumSet;
import java.util.Map;

import luna.util.ArrayUtil;
import luna.util.IValueCaptionEnum;

public enum SocialRole implements IValueCaptionEnum<SocialRole> {
	UNDEFINED(0,"未定义"),
	GONG_WU_YUAN(1,"公务员"),
	BAI_LING(2,"公司职员(白领)"),
	FA_REN(3,"公司法人代表"),
	WANG_DIAN_MAI_JIA(4,"专职网店卖家"),
	SI_YING_YE_ZHU(5,"私营业主"),
	NONG_MIN(6,"农民"),
	WU_GONG_REN_YUAN(7,"务工人员"),
	XUE_SHENG(8,"学生"),
	TUI_XIU_REN_YUAN(9,"退休人员"),
	JIAN_ZHI(10,"兼职"),
	ZI_YOU_ZHI_YE_ZHE(11,"自由职业者"),
	/**
	 * QI_TA (12) is an ordinary entry, separate from UNDEFINED (0), so isHasMatchingEnum(12) is
	 * true.
	 */
	QI_TA(12,"其他"),
	;
	
	private static Map<Integer,SocialRole> _enumData = ArrayUtil.toMap("_value", EnumSet.allOf (SocialRole.class));
	private static Map<String,SocialRole> _enumDataCaption = ArrayUtil.toMap("_caption", EnumSet.allOf (SocialRole.class));

	private int _value = 0;
	private String _caption = "";
	
	private SocialRole(int value, String caption) {
		_value = value;
		_caption = caption;
	}
	
	@Override
	public SocialRole getEnum(int value) {
		if (_enumData.containsKey(value))
			return _enumData.get(value);

		return UNDEFINED;
	}
	
	@Override
	public SocialRole getEnum(String caption) {
		// The caption must equal a stored caption as a map key, including the parentheses in the
		// caption for code 2. Any other text yields UNDEFINED, never null.
		if (_enumDataCaption.containsKey(caption))
			return _enumDataCaption.get(caption);

		return UNDEFINED;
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
	
	@Override
	public int getValue() {
		return _value;
	}
	
	@Override
	public String getCaption() {
		return _caption;
	}	
}
