/*
 * Lists the actions that can be taken on a withdrawal, each with an int value and a caption.
 * Lookup by value or by caption falls back to UNDEFINED.
 */
package cylavan.core.fund.withdraw;

import luna.util.IValueCaptionEnum;

/**
 * 提现的动作枚举
 * 
 * 
 */
public enum WithdrawAction implements
		IValueCaptionEnum<WithdrawAction> {
	/**
	 * 未定义
	 */
	UNDEFINED(0, "未定义"),

	/**
	 * 撤销提现
	 */
	UNDO(1, "撤销提现"),
	
	/**
	 * 审核同意
	 */
	AUDIT_APPROVE(2, "审核同意"),

	/**
	 * 审核拒绝（驳回）
	 */
	AUDIT_REJECT(3, "审核拒绝"),
	
	/**
	 * 转账成功
	 */
	TRANSFER_SUCCESS(4, "转账成功"),

	/**
	 * 转账失败
	 */
	TRANSFER_FAILED(5, "转账失败");

	/**
	 * Both maps are static fields declared after the constants, so they are built once all
	 * constants exist.
	 */
	private static java.util.Map<Integer, WithdrawAction> _enumData = luna.util.ArrayUtil.toMap("_value", java.util.EnumSet.allOf(WithdrawAction.class));
	private static java.util.Map<String, WithdrawAction> _enumDataCaption=luna.util.ArrayUtil.toMap("_caption", java.util.EnumSet.allOf(WithdrawAction.class));
	private WithdrawAction(int value, String caption) {
		_value=value;
		_caption=caption;
	}
    
	@Override
    public WithdrawAction getEnum(int value){
    	// An unknown value, such as 9, returns UNDEFINED and not null.
    	if(_enumData.containsKey(value)){
    		return _enumData.get(value);
    	}else{
    		return WithdrawAction.UNDEFINED;
    	}
    }
    
	@Override
    public WithdrawAction getEnum(String caption){
    	if(_enumDataCaption.containsKey(caption)){
    		return _enumDataCaption.get(caption);
    	}else{
    		return WithdrawAction.UNDEFINED;
    	}
    }
    
	@Override
	public boolean isHasMatchingEnum(int value){
		// UNDEFINED itself counts as no match, so an input of 0 gives false.
		if(getEnum(value)!=WithdrawAction.UNDEFINED)
			return true;
		else
			return false;
	}
	
	@Override
	public boolean isHasMatchingEnum(String caption){
		if(getEnum(caption)!=WithdrawAction.UNDEFINED)
			return true;
		else
			return false;
	}
	
	/**
	 * The constructor runs after this initializer, so the 0 here is always replaced by the
	 * constant's value.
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
