/*
 * Enumerates supported banks, each with an int code, a Chinese name and a short English code, and
 * resolves any of the three back to a constant. Three static maps built from every constant back
 * the lookups. Misses by value or by caption return UNDEFINED. A miss by code instead falls back
 * to the first entry of the code map's list form.
 */
package luna.core.bizz.basicdata.bank;

import java.util.EnumSet;
import java.util.Map;

import luna.util.ArrayUtil;
import luna.util.IValueCaptionEnum;

public enum BankType implements IValueCaptionEnum<BankType>
{
	/**
	 * Code 0 marks an unset bank; LunaBank uses it as its default.
	 */
	UNDEFINED(0, "未定义", ""), 
	GONG_SHANG(1, "中国工商银行", "ICBC"),
	NONG_YE(2, "中国农业银行", "ABC"),
	JIAN_SHE(3, "中国建设银行", "CCB"),
	ZHAO_SHANG(4, "招商银行", "CMB"),
	MIN_SHENG(5, "中国民生银行", "CMBC"),
	JIAO_TONG(6, "交通银行", "BOCOM"),
	ZHONG_GUO(7, "中国银行", "BOC"),
	ZHONG_XIN(8, "中信银行", "CITIC"),
	GUANG_FA(9, "广发银行", "GDB"),
	XING_YE(10, "兴业银行", "CIB"),
	HUA_XIA(11, "华夏银行", "HXBC"),
	SHANG_HAI(12, "上海银行", "SHB"),
	BEI_JING(13, "北京银行", "BJB"),
	GUANG_DA(14, "中国光大银行", "CEB"),
	PING_AN(15, "平安银行", "PAYH"),
	XIN_HE(16, "中国信合", "XINHE"),
	
	/**
	 * Values and codes must stay distinct across all constants, since each lookup map is keyed by
	 * them.
	 */
	GUANG_ZHOU(17, "广州银行", "GZB"),
	NAN_JING(18, "南京银行", "NJB"),
	FA_ZHAN(19, "深圳发展银行", "SDB"),
	YOU_ZHENG(20, "中国邮政储蓄银行", "PSBC"),
	PU_FA(21, "浦发银行", "SPDB"),
	JIANG_SU(22, "江苏银行", "JSB"),
	;
	
	private static Map<Integer, BankType> _enumData = ArrayUtil.toMap("_value", EnumSet.allOf(BankType.class));
	private static Map<String, BankType> _enumDataCaption = ArrayUtil.toMap("_caption", EnumSet.allOf(BankType.class));
	private static Map<String, BankType> _enumDataCode = ArrayUtil.toMap("_code", EnumSet.allOf(BankType.class));

	private int _value = 0;
	private String _caption = "";
	private String _code = "";

	private BankType(int value, String caption, String code)
	{
		_value = value;
		_caption = caption;
		_code = code;
	}

	@Override
	public BankType getEnum(int value)
	{
		if (_enumData.containsKey(value))
		{
			return _enumData.get(value);
		}
		return UNDEFINED;
	}
	
	/**
	 * On a miss it returns the first element that ArrayUtil.toList gives for the code map, not
	 * UNDEFINED directly.
	 */
	public BankType getEnumByCode(String code)
	{
		if (_enumDataCode.containsKey(code))
		{
			return _enumDataCode.get(code);
		}
		return ArrayUtil.toList(_enumDataCode).get(0);
	}

	@Override
	public BankType getEnum(String caption)
	{
		if (_enumDataCaption.containsKey(caption))
		{
			return _enumDataCaption.get(caption);
		}
		return UNDEFINED;
	}

	/**
	 * As with the caption check, 0 reports false because it resolves to UNDEFINED.
	 */
	@Override
	public boolean isHasMatchingEnum(int value)
	{
		if (getEnum(value) != UNDEFINED)
		{
			return true;
		}
		return false;
	}

	@Override
	public boolean isHasMatchingEnum(String caption)
	{
		if (getEnum(caption) != UNDEFINED)
		{
			return true;
		}
		return false;
	}
	
	public String getCode()
	{
		return _code;
	}

	@Override
	public int getValue()
	{
		return _value;
	}

	@Override
	public String getCaption()
	{
		return _caption;
	}
}
