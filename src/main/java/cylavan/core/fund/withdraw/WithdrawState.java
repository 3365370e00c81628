/*
 * Lists the states a withdrawal passes through, each with an int value and a caption.
 * applyWithdrawTX creates requests in AUDITING. Lookups fall back to UNDEFINED.
 */
package cylavan.core.fund.withdraw;

import luna.util.IValueCaptionEnum;

/**
 * 提现的状态枚举
 * 
 * 
 */
public enum WithdrawState implements
		IValueCaptionEnum<WithdrawState> {
	/**
	 * 未定义
	 */
	UNDEFINED(0, "未定义"),

	/**
	 * 审核中
	 */
	AUDITING(1, "审核中"),
	/**
	 * 已拒绝（审核拒绝）
	 */
	REJECTED(2, "已拒绝"),
	/**
	 * 转账中
	 */
	TRANSFERING(3, "转账中"),
	/**
	 * 已转账
	 */
	TRANSFERED(4, "已转账"),
	/**
	 * 转账失败
	 */
	FAIDED(5, "转账失败"),
	/**
	 * 撤销
	 */
	UNDO(6, "撤销");

	/**
	 * 枚举的数据
	 */
	private static java.util.Map<Integer, WithdrawState> _enumData = luna.util.ArrayUtil.toMap("_value", java.util.EnumSet.allOf(WithdrawState.class));
	/**
	 * 按照描述检索的枚举数据
	 */
	private static java.util.Map<String, WithdrawState> _enumDataCaption=luna.util.ArrayUtil.toMap("_caption", java.util.EnumSet.allOf(WithdrawState.class));
	private WithdrawState(int value, String caption) {
		_value=value;
		_caption=caption;
	}
    
	@Override
    public WithdrawState getEnum(int value){
    	// An unknown value returns UNDEFINED, so callers never get null from this method.
    	if(_enumData.containsKey(value)){
    		return _enumData.get(value);
    	}else{
    		return WithdrawState.UNDEFINED;
    	}
    }
    
	@Override
    public WithdrawState getEnum(String caption){
    	if(_enumDataCaption.containsKey(caption)){
    		return _enumDataCaption.get(caption);
    	}else{
    		return WithdrawState.UNDEFINED;
    	}
    }
    
	@Override
	public boolean isHasMatchingEnum(int value){
		// Since UNDEFINED is the fallback, a value of 0 or the caption 未定义 reports no match.
		if(getEnum(value)!=WithdrawState.UNDEFINED)
			return true;
		else
			return false;
	}
	
	@Override
	public boolean isHasMatchingEnum(String caption){
		if(getEnum(caption)!=WithdrawState.UNDEFINED)
			return true;
		else
			return false;
	}
	
	/**
	 * The constructor assigns after this initializer runs, so each constant keeps the value it was
	 * declared with.
	 */
	private int _value =0;
	
	public int getValue(){
		return _value;
	}
	
	private String _caption ="";
	
	public String getCaption(){
		return _caption;
	}


}
