/*
 * Lists industry sectors as integer codes 0 to 19, each with a Chinese caption. Two static lookup
 * maps turn a code or a caption back into a constant, and anything unknown falls back to
 * UNDEFINED.
 */
package luna.core.bizz.basicdata.user.userdetail;

import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

import luna.util.ArrayUtil;
import luna.util.IValueCaptionEnum;

public enum CompanyArea implements IValueCaptionEnum<CompanyArea> {
	UNDEFINED(0, "未定义"),
	NONG_LIN_MU_YU(1,"农、林、牧、渔业"),
	ZHI_ZAO(2,"制造业"),
	DIANLI_RANQI_SHUI(3,"电力、燃气及水的生产和供应业"),
	JIAN_ZHU(4,"建筑业"),
	JIAOTONG_CANGCU_YOUZHENG(5,"交通运输、仓储和邮政业"),
	IT(6,"信息传输、计算机服务和软件业"),
	PIFA_LONGSHOU(7,"批发和零售业"),
	JINRONG(8,"金融业"),
	FANG_DI_CHANG(9,"房地产业"),
	CAI_KUANG(10,"采矿业"),
	ZULIN_SHANGWUFUWU(11,"租赁和商务服务业"),
	KEYAN_DIZHI(12,"科学研究、技术服务和地质勘查业"),
	HUANJING_GONGGONGSHEZHI(13,"水利、环境和公共设施管理业"),
	JUMIN_QITA_FUWU(14,"居民服务和其他服务业"),
	JIAOYU(15,"教育"),
	WEISHENG_SHEBO(16,"卫生、社会保障和社会福利业"),
	WENHUA_TIYU_YULE(17,"文化、体育和娱乐业"),
	GONGGONGGUANLI_SHEHUZUZHI(18,"公共管理和社会组织"),
	GUOJIZUZHI(19,"国际组织");
	
	/**
	 * These static fields initialize only after every constant is constructed, so EnumSet.allOf
	 * sees all twenty; getEnum reads these maps, one keyed by code and one by caption.
	 */
	static private Map<Integer, CompanyArea> _enumData = ArrayUtil.toMap("_value", (Set) EnumSet.allOf(CompanyArea.class));
	static private Map<String, CompanyArea> _enumDataCaption = ArrayUtil.toMap("_caption", (Set) EnumSet.allOf(CompanyArea.class));

	private int _value = 0;
	private String _caption = "";
	
	private CompanyArea(int value, String caption) {
		_value = value;
		_caption = caption;
	}

	/**
	 * This is an instance method, so callers go through any constant: UNDEFINED.getEnum(6) returns
	 * IT, while getEnum(42) returns UNDEFINED instead of null.
	 */
	@Override
	public CompanyArea getEnum(int value) {
		if (_enumData.containsKey(value)) {
			return _enumData.get(value);
		} else {
			return UNDEFINED;
		}
	}
	
	@Override
	public CompanyArea getEnum(String caption) {
		if (_enumDataCaption.containsKey(caption)) {
			return _enumDataCaption.get(caption);
		} else {
			return UNDEFINED;
		}
	}

	/**
	 * Code 0 reports false even though UNDEFINED carries it, because the test compares against the
	 * fallback.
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
