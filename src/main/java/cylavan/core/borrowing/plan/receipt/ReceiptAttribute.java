/*
 * Lists the flags a receipt plan can carry, each with an int value and a caption; the caption is
 * what callers turn into a bitState mask. Two static maps index the constants by value and by
 * caption. Lookups that find no entry fall back to UNDEFINED, and the isHasMatchingEnum methods
 * are built on that fallback.
 */
package cylavan.core.borrowing.plan.receipt;

import java.util.EnumSet;
import java.util.Map;

import luna.util.ArrayUtil;
import luna.util.IValueCaptionEnum;

/**
 * 收款计划属性
 * 
 */
public enum ReceiptAttribute implements IValueCaptionEnum<ReceiptAttribute> {

	UNDEFINED(0, "未定义"), //
	VIP(1, "是否以VIP资格进行垫付"), //
	HANDLED_REFERRER_SHARE(2, "已处理推荐人利息分成"), //
	TRANSFERRED(3, "经过转让"), //
	NEED_SMS_NOTIFY(4, "需要短信通知收款信息"),//
	;
	/**
	 * Static fields in an enum are initialised after its constants, so EnumSet.allOf already sees
	 * all five of them here.
	 */
	private static Map<Integer, ReceiptAttribute> _enumData = ArrayUtil.toMap("_value", EnumSet
	        .allOf(ReceiptAttribute.class));

	private static Map<String, ReceiptAttribute> _enumDataCaption = ArrayUtil.toMap("_caption", EnumSet
	        .allOf(ReceiptAttribute.class));

	private int _value = 0;

	private String _caption = "";

	/**
	 * 构造函数。<br>
	 * 
	 * @param value
	 *            值
	 * @param caption
	 *            标签
	 */
	private ReceiptAttribute(int value, String caption) {
		this._value = value;
		this._caption = caption;
	}

	@Override
	public ReceiptAttribute getEnum(int value) {
		// A value with no constant, such as 9, returns UNDEFINED instead of null.
		if (_enumData.containsKey(value)) {
			return _enumData.get(value);
		}
		return UNDEFINED;
	}

	@Override
	public ReceiptAttribute getEnum(String caption) {
		if (_enumDataCaption.containsKey(caption)) {
			return _enumDataCaption.get(caption);
		}
		return UNDEFINED;
	}

	@Override
	public boolean isHasMatchingEnum(int value) {
		ReceiptAttribute lptype = getEnum(value);
		// Because the value 0 maps to UNDEFINED, both the value 0 and the caption of UNDEFINED
		// report no match.
		if (lptype != UNDEFINED) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isHasMatchingEnum(String caption) {
		ReceiptAttribute lptype = getEnum(caption);
		if (lptype != UNDEFINED) {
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
