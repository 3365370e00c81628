/*
 * Enumerates the states of an online recharge record, each with a numeric value and a display
 * caption. Lookups by value or caption return UNDEFINED instead of null when nothing matches, and
 * the matching checks are built on those lookups.
 */
package cylavan.core.fund.recharge.online;

import java.util.EnumSet;
import java.util.Map;

import luna.util.ArrayUtil;
import luna.util.IValueCaptionEnum;

public enum RechargeOnlineState implements IValueCaptionEnum<RechargeOnlineState> {

	UNDEFINED(0, "未定义")
	,PAY_PENDING(1, "待付款")
	,PAY_FAILED(2, "付款失败")
	,PAY_OK(3, "充值成功")
	,PAY_RECHARGE_PENDING(4, "待充值")
	,PAY_RECHARGE_TASK(5, "系统充值")
	,PAY_RECHARGE_MADEUP(6, "手动补单")
	;
	
	RechargeOnlineState(int value, String caption){
		_value = value;
		_caption = caption;
	}
	
	/**
	 * Static initialisation runs after the constants are created, so every state is present in
	 * both maps, built over the field whose name is passed.
	 */
	private static Map<Integer, RechargeOnlineState> _enumData = ArrayUtil.toMap("_value", EnumSet.allOf(RechargeOnlineState.class));
	private static Map<String, RechargeOnlineState> _enumDataCaption = ArrayUtil.toMap("_caption", EnumSet.allOf(RechargeOnlineState.class));
	
	private int _value = 0;
	private String _caption = "";
	
	public RechargeOnlineState getEnum(int value) {
		if (_enumData.containsKey(value)){
			return _enumData.get(value);
		}else{
			return UNDEFINED;
		}
	}

	public RechargeOnlineState getEnum(String caption) {
		if (_enumDataCaption.containsKey(caption)){
			return _enumDataCaption.get(caption);
		}else{
			return UNDEFINED;
		}
	}

	/**
	 * Value 0 maps to UNDEFINED and so counts as no match, as does any number outside 1 to 6.
	 */
	public boolean isHasMatchingEnum(int value) {
		if (getEnum(value) != UNDEFINED){
			return true;
		}
			return false;
	}

	public boolean isHasMatchingEnum(String caption) {
		if (getEnum(caption) != UNDEFINED){
			return true;
		}
		return false;
	}
	
	public int getValue(){
		return _value;
	}

	public String getCaption(){
		return _caption;
	}
	
}
