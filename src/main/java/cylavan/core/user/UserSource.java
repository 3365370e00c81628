/*
 * Lists where a user account came from, each constant holding an int value and a caption. Two
 * static maps, built once from the constants, resolve a value or a caption back to its constant,
 * and every lookup miss yields UNDEFINED.
 */
package cylavan.core.user;

import java.util.EnumSet;
import java.util.Map;

import luna.util.ArrayUtil;
import luna.util.IValueCaptionEnum;

/**
 * 用户来源
 *
 */
public enum UserSource  implements IValueCaptionEnum<UserSource> {
	UNDEFINED ( 0,"未定义") ,
	NATIVE    ( 1,"本地注册") ,
	NATIVE_SYS_BORROW ( 2,"本地添加的借款人") ,
	QQ        ( 3,"QQ") ,
	ALIPAY    ( 4,"支付宝") ,
	WEIBO     ( 5,"新浪微博") ;

	/**
	 * Enum constants are created before these static fields, so EnumSet.allOf already sees all of
	 * them; the maps are keyed by the fields named "_value" and "_caption", so renaming those
	 * fields breaks the lookups.
	 */
	private static Map<Integer,UserSource> _enumData= ArrayUtil.toMap("_value",EnumSet.allOf(UserSource.class)); 
	private static Map<String,UserSource> _enumDataCaption= ArrayUtil.toMap("_caption",EnumSet.allOf(UserSource.class));
	
	private int _value=0;
	private String _caption="";

	private UserSource(int value,String caption){
		_value=value;
		_caption=caption;
		
	}
	
	
	@Override
	public UserSource getEnum(int value){
		// An unknown value such as 9 maps to UNDEFINED, never null.
		if ( _enumData.containsKey(value)){
			return _enumData.get(value);
		}
		return UserSource.UNDEFINED;
	}
	
	@Override
	public UserSource getEnum(String caption){
		if ( _enumDataCaption.containsKey(caption)){
			return _enumDataCaption.get(caption);
		}
		return UserSource.UNDEFINED;
	}
	
	@Override
	public boolean isHasMatchingEnum( int value ){
		// UNDEFINED itself has value 0, so isHasMatchingEnum(0) returns false even though 0 is a
		// defined value.
		if ( getEnum(value) != UserSource.UNDEFINED  ){
			return true;
		}
		return false;
	}
	
	
	/**
	 * 查询是否有匹配的 枚举值 
	 */
	@Override
	public boolean isHasMatchingEnum( String  caption  ){
		if ( getEnum(caption) != UserSource.UNDEFINED  ){
			return true;
		}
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
