/*
 * Enumerates the online payment systems, each with a numeric value, a display caption and a short
 * key, plus reverse lookups from each of the three. The lookups read static maps built once from
 * all constants and return UNDEFINED on any miss, so callers get a constant rather than null. The
 * isHasMatching methods reuse those lookups and treat UNDEFINED as no match.
 */
package cylavan.core.fund.recharge.online;

import java.util.EnumSet;
import java.util.Map;

import luna.util.ArrayUtil;
import luna.util.IValueCaptionEnum;

public enum PaySystemType implements IValueCaptionEnum<PaySystemType>{

	UNDEFINED(0, "未定义", "undefined")
	,GO_PAY(1, "国付宝", "gopay")
	,IPS_PAY(2, "环讯支付", "ipspay")
	,CBK_PAY(3, "网银在线", "cbkpay")
	,GB_PAY(4,"钱宝", "gbpay")
	,E95_PAY(5, "双乾", "e95pay")
	,BAO_PAY(6, "宝付", "baopay")
	;

	private PaySystemType(int value, String caption, String key){
		_value = value;
		_caption = caption;
		_key = key;
	}

	/**
	 * Static fields of an enum are initialised after all constants exist, so EnumSet.allOf here
	 * sees every entry; each map is built by ArrayUtil.toMap over the field whose name is passed.
	 */
	private static Map<Integer, PaySystemType> _enumData = ArrayUtil.toMap("_value", EnumSet.allOf(PaySystemType.class));
	private static Map<String, PaySystemType> _enumDataCaption = ArrayUtil.toMap("_caption", EnumSet.allOf(PaySystemType.class));
	private static Map<String, PaySystemType> _enumDataKey = ArrayUtil.toMap("_key", EnumSet.allOf(PaySystemType.class));

	private int _value = 0;
	private String _caption = "";

	private String _key;

	/**
	 * These are instance methods, so they are called on any constant: UNDEFINED.getEnum(6) gives
	 * BAO_PAY, and an unknown number such as 9 gives UNDEFINED.
	 */
	public PaySystemType getEnum(int value) {
		if (_enumData.containsKey(value)){
			return _enumData.get(value);
		}else{
			return UNDEFINED;
		}
	}

	public PaySystemType getEnum(String caption) {
		if (_enumDataCaption.containsKey(caption)){
			return _enumDataCaption.get(caption);
		}else{
			return UNDEFINED;
		}
	}

	public PaySystemType getEnumByKey(String key) {
		if (_enumDataKey.containsKey(key)){
			return _enumDataKey.get(key);
		}else{
			return UNDEFINED;
		}
	}

	/**
	 * UNDEFINED itself has value 0, so a value of 0 also reports false.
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
	
	public boolean isHasMatchingEnumByKey(String key) {
		if (getEnumByKey(key) != UNDEFINED){
			return true;
		}
		return false;
	}
	
	public String getKey(){
		return _key;
	}
	
	public int getValue(){
		return _value;
	}

	public String getCaption(){
		return _caption;
	}
}
