/*
 * Wraps an option entity to read its state flags and to give typed views of its stored string
 * value. Each type check asks the entity for one LunaOptionState flag. getValue decodes the stored
 * text with _salt when ENCODED is set, so setSalt should come first for encoded options.
 */
package luna.core.bizz.sys.option;

import luna.data.EntityWrapper;
import luna.util.encode.EncodeUtil;

/**
 * Wrapper
 */
public class LunaOptionWrapper extends EntityWrapper<LunaOption> {

	private static final long serialVersionUID = -7093483339006843823L;

	public LunaOptionWrapper(LunaOption entity) {
		super(entity);
	}

	/**
	 * 是否布尔值
	 */
	public boolean isBoolValue() {
		// Reads the raw stored text, not the decoded getValue; Boolean.valueOf is true only for
		// "true" in any case, and null or other text gives false.
		return Boolean.valueOf(getEntity().getValue());
	}

	/**
	 * 设置布尔值
	 */
	public void setBoolValue(boolean val) {
		getEntity().setValue(Boolean.toString(val));
	}

	// ----------------------------------

	/**
	 * 是否文本
	 */
	public boolean isString() {
		// Text is the fallback type: an option with none of the number, bool or date flags is
		// text, whatever its phone or hidden flags say.
		if (isNumber() || isBool() || isDate()) {
			return false;
		}

		return true;
	}

	/**
	 * 页面是否隐藏显示
	 */
	public boolean isNotShow() {
		return getEntity().isBool(LunaOptionState.IS_NOT_SHOW);
	}

	/**
	 * 是否数值
	 */
	public boolean isNumber() {
		return getEntity().isBool(LunaOptionState.IS_NUMBER);
	}

	/**
	 * 是否布尔
	 */
	public boolean isBool() {
		return getEntity().isBool(LunaOptionState.IS_BOOL);
	}

	/**
	 * 是否日期
	 */
	public boolean isDate() {
		return getEntity().isBool(LunaOptionState.IS_DATE);
	}

	/**
	 * 是否手机
	 */
	public boolean isPhone() {
		return getEntity().isBool(LunaOptionState.IS_PHONE);
	}

	/**
	 * 是否不可修改
	 */
	public boolean isImmutable() {
		return getEntity().isBool(LunaOptionState.IMMUTABLE);
	}

	/**
	 * 是否有加密的属性
	 */
	public boolean isEncoded() {
		return getEntity().isBool(LunaOptionState.ENCODED);
	}

	/**
	 * 解密取值
	 */
	public String getValue() {
		String val = getEntity().getValue();

		if (isEncoded()) {
			// If setSalt was never called, a null salt is passed here.
			return EncodeUtil.getDecodedStr(val, this._salt);
		}

		return val;
	}

	/**
	 * 混淆干扰字符串
	 */
	private String _salt;

	/**
	 * 设置混淆干扰字符串
	 */
	public void setSalt(String salt) {
		this._salt = salt;
	}

}
