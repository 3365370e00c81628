package cylavan.core.user;

import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

import luna.util.ArrayUtil;
import luna.util.IValueCaptionEnum;

/**
 * Lookups by value and by caption go through maps built from these constants, so both must stay
 * unique. CylaVanUserDetailCondition looks up bit operators by caption, so renaming a caption
 * changes the key it uses.
 */
public enum CylaVanUserState implements IValueCaptionEnum<CylaVanUserState>
{
	/**未定义*/
	UNDEFINED(0, "未定义"),
	/**是否账户过期*/
	isAccountNonExpired(1, "是否账户过期"),
	/**是否账户被锁定*/
	isAccountNonLocked(2, "是否账户被锁定"),
	/**是否密码过期*/
	isCredentialsNonExpired(3, "是否密码过期"),
	/**是否可用*/
	isEnabled(4, "是否可用"),
	/**需要通过邮件激活账户*/
	isNeedToActivatedByMail(5, "需要通过邮件激活账户"),
	/**需要通过手机激活账户*/
	isNeedToActivatedByMobile(6, "需要通过手机激活账户"),
	/**是否已锁定姓名*/
	isLockedRealName(7, "是否已锁定姓名"),
	/**是否已身份认证*/
	isAuthedIdentity(8, "是否已身份认证"),
	/**是否可以临时可修改姓名*/
	isCanModifyRealName(9, "是否可以临时可修改姓名"),
	/**是否可以使用特殊格式姓名*/
	hasSpecialRealName(10, "是否可以使用特殊格式姓名"),
	/**是否为已付费VIP*/
	isVip(11, "是否为已付费VIP"),
	/**是否为客服*/
	isService(12, "是否为客服"),
	/**普通借款者*/
	isCommonBorrower(13, "普通借款者"),
	/**系统借款者*/
	isSystemBorrower(14, "系统借款者"),
	/**已经奖励过其推荐人*/
	isRewardReferrer(15, "已经奖励过其推荐人"),
	/**其推荐人有利息管理费分成*/
	isReferrerHasInterestShare(16, "其推荐人有利息管理费分成"),
	/**休息时间不接受短信(23:00-08:00)*/
	isSmsNotInRest(17, "休息时间不接受短信(23:00-08:00)"),
	/**接收回款通知*/
	isSmsReceiptPlan(18, "接收回款通知"),
	/**接收投标结果通知*/
	isSmsBidResult(19, "接收投标结果通知"),
	/**接收提现结果通知*/
	isSmsWithdrawResult(20, "接收提现结果通知"),
	/**接收线下充值通知*/
	isSmsRechargeOffline(21, "接收线下充值通知"),
	/**手机访问电脑页面*/
	isMobileViewPcPage(22, "手机访问PC页面"),
	/**是否可以发红包*/
	isCanMakeHongBao(23, "是否可以发红包"),
	/**是否禁止提现*/
	isCannotWithdraw(24, "是否禁止提现");

	private static Map<Integer, CylaVanUserState> _enumData;
	private static Map<String, CylaVanUserState> _enumDataCaption;
	static
	{
		// Runs after every constant is constructed, so all of them are in the maps.
		_enumData = ArrayUtil.toMap("_value", (Set) EnumSet.allOf(CylaVanUserState.class));
		_enumDataCaption = ArrayUtil.toMap("_caption", (Set) EnumSet.allOf(CylaVanUserState.class));
	}

	@Override
	public CylaVanUserState getEnum(int value)
	{
		// An unknown value returns UNDEFINED, never null.
		if (_enumData.containsKey(value))
		{
			return _enumData.get(value);
		}
		else
		{
			return UNDEFINED;
		}
	}

	@Override
	public CylaVanUserState getEnum(String caption)
	{
		if (_enumDataCaption.containsKey(caption))
		{
			return _enumDataCaption.get(caption);
		}
		else
		{
			return UNDEFINED;
		}
	}

	@Override
	public boolean isHasMatchingEnum(int value)
	{
		// Value 0 maps to UNDEFINED, so isHasMatchingEnum(0) returns false.
		if (this.getEnum(value) != UNDEFINED)
		{
			return true;
		}
		return false;
	}

	@Override
	public boolean isHasMatchingEnum(String caption)
	{
		if (this.getEnum(caption) != UNDEFINED)
		{
			return true;
		}
		return false;
	}

	private int _value = 0;
	private String _caption = "";

	private CylaVanUserState(int value, String caption)
	{
		this._value = value;
		this._caption = caption;
	}

	@Override
	public int getValue()
	{
		return this._value;
	}

	@Override
	public String getCaption()
	{
		return this._caption;
	}
}
