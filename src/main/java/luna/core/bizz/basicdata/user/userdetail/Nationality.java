/*
 * Converts a person's ethnic group between a stored integer code, a display caption and an enum
 * constant. When the class loads, two static tables are filled from all constants, one keyed by
 * code and one by caption. The getEnum overloads read these tables and fall back to UNDEFINED, and
 * the isHasMatchingEnum checks are built on getEnum.
 */
package luna.core.bizz.basicdata.user.userdetail;

import java.util.EnumSet;
import java.util.Map;

import luna.util.ArrayUtil;
import luna.util.IValueCaptionEnum;

public enum Nationality implements IValueCaptionEnum<Nationality> {
	/**
	 * Codes run from 0 to 56 with no gaps or repeats. Code 0 is also what every failed lookup
	 * returns, so it doubles as "unknown".
	 */
	UNDEFINED(0,"未定义"),
	HAN(1,"汉族"),
	HUI(2,"回族"),
	LI(3,"黎族"),
	ACHANG(4,"阿昌族"),
	BAI(5,"白族"),
	BAOAN(6,"保安族"),
	BULANG(7,"布朗族"),
	BUYI(8,"布依族"),
	CHAOXIAN(9,"朝鲜族"),
	DAHANER(10,"达翰尔族"),
	DAI(11,"傣族"),
	DEANG(12,"德昂族"),
	DONGXIANG(13,"东乡族"),
	DONG(14,"侗族"),
	DULONG(15,"独龙族"),
	ELUOSI(16,"俄罗斯族"),
	ELUNCHUN(17,"鄂伦春族"),
	EWENKE(18,"鄂温克族"),
	GAOSHAN(19,"高山族"),
	YILAO(20,"仡佬族"),
	HANI(21,"哈尼族"),
	HASAKE(22,"哈萨克族"),
	HEZHE(23,"赫哲族"),
	JINUO(24,"基诺族"),
	JING(25,"京族"),
	JINGPO(26,"景颇族"),
	KEERKEZI(27,"柯尔克孜族"),
	LAGU(28,"拉祜族"),
	SUSU(29,"僳僳族"),
	LUOBA(30,"珞巴族"),
	MAN(31,"满族"),
	MAONAN(32,"毛南族"),
	MENBA(33,"门巴族"),
	MENGGU(34,"蒙古族"),
	MIAO(35,"苗族"),
	MULAO(36,"仫佬族"),
	NAXI(37,"纳西族"),
	NU(38,"怒族"),
	PUMI(39,"普米族"),
	QIANG(40,"羌族"),
	SALA(41,"撒拉族"),
	SHE(42,"畲族"),
	SHUI(43,"水族"),
	TAJIKE(44,"塔吉克族"),
	TATAER(45,"塔塔尔族"),
	TUJIA(46,"土家族"),
	TU(47,"土族"),
	WA(48,"佤族"),
	WEIWUER(49,"维吾尔族"),
	WUZIBIEKE(50,"乌孜别克族"),
	XIBO(51,"锡伯族"),
	YAO(52,"瑶族"),
	YI(53,"彝族"),
	YUGU(54,"裕固族"),
	ZANG(55,"藏族"),
	ZHUANG(56,"壮族"),
	;
	
	/**
	 * Java builds enum constants before other static fields, so EnumSet.allOf already sees all 57
	 * constants here. The string names the field that supplies each key.
	 */
	private static Map<Integer,Nationality> _enumData = ArrayUtil.toMap("_value", EnumSet.allOf (Nationality.class));
	private static Map<String,Nationality> _enumDataCaption = ArrayUtil.toMap("_caption", EnumSet.allOf (Nationality.class));

	private int _value = 0;
	private String _caption = "";
	
	private Nationality(int value, String caption) {
		_value = value;
		_caption = caption;
	}
	
	@Override
	public Nationality getEnum(int value) {
		// For example, 56 returns ZHUANG, while 57 or -1 returns UNDEFINED, never null.
		if (_enumData.containsKey(value))
			return _enumData.get(value);

		return UNDEFINED;
	}
	
	@Override
	public Nationality getEnum(String caption) {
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
