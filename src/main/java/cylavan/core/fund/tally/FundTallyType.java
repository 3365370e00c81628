/*
 * Lists the kinds of fund movement, each with a numeric code, a caption and an income flag.
 * Lookups by code or caption go through static maps built from all constants, and unknown input
 * maps to UNDEFINED. Any constant that is neither income nor UNDEFINED counts as outcome. The
 * income and outcome lists are built lazily, in one pass over the code map, into volatile static
 * fields, so they are shared by every constant.
 */
package cylavan.core.fund.tally;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

import luna.util.ArrayUtil;
import luna.util.IValueCaptionEnum;

import cylavan.core.user.amountorder.AmountOrderType;

/**   
 * 资金变动类型<br> 
 *
 */
public enum FundTallyType implements IValueCaptionEnum<FundTallyType>
{
	UNDEFINED(0, "未定义", false),
	RECHARGE_OFFLINE(1, "线下充值", true),
	RECHARGE_ONLINE(2, "线上充值", true),
	WITHDRAW(3, "提款", false),
	BORROW(4, "借款成功", true),
	BID(5, "投标成功", false),
	REPAYMENT(6, "还款", false),
	RECEIPT(7, "收款", true),
	VIP(8, "VIP付费", false),
	INTEREST_COMMISSION(9, "利息管理费", false),
	BORROW_REWARD(10, "支付投标奖励", false),
	BID_REWARD(11, "投标奖励", true),
	ASSURE_INCOME(12, "收取担保费用", true),
	ASSURE_FEE(13, "支付担保费用", false),
	BORROW_RECOMMEND_CHARGE(14, "推荐借款费用", false),
	REFER_REWARD(15, "推荐活动奖金", true),
	BORROW_FEE(16, "账户管理费", false),
	WITHDRAW_FEE(17, "提现手续费", false),
	WITHDRAW_COST(18, "新充值提现费", false),
	RECHARGE_OFFLINE_REWARD(19, "线下充值返利", true),
	EXPERIENCE_FUND_GIVEN(20, "赠送体验金", true),
	EXPERIENCE_FUND_RECYCLE(21, "回收体验金", false),
	RECEIPT_CAPITAL(22, "收取本金", true),
	RECEIPT_INTEREST(23, "收取利息", true),
	RECEIPT_LATE_FEE(24, "收取罚息", true),
	REPAY_CAPITAL(25, "归还本金", false),
	REPAY_INTEREST(26, "支付利息", false),
	REPAY_LATE_FEE(27, "罚息", false),
	RECEIPT_CAPITAL_PAID(28, "收取垫付本金", true),
	RECEIPT_INTEREST_PAID(29, "收取垫付利息", true),
	PAY_CAPITAL(30, "垫付本金", false),
	PAY_INTEREST(31, "垫付利息", false),
	BID_CONTINUOUS_REWARD(32, "续投奖励", true),
	RECEIPT_TRANSFER(33, "债权转让", true),
	RECEIPT_TRANSFER_FEE(34, "债权转让服务费", false),
	RECEIPT_TRANSFER_BUY(35, "购买债权", false),
	HONG_BAO_PAY(36, "派发红包", false),
	HONG_BAO(37, "抢到红包", true),
	INTEREST_COMMISSION_REFERRER(38, "利息管理费分成", true),

	// 积分兑换
	EXCHANGE_INVEST_INTEGRAL(39, "兑换投资积分", true),

	// 体验金转换成普通资金
	EXPERIENCE_2_COMMON_4_EXPERIENCE(40, "体验金转换成普通资金", false),
	/**
	 * This constant shares its caption with the one above, so a caption lookup can return only one
	 * of the two.
	 */
	EXPERIENCE_2_COMMON_4_COMMON(41, "体验金转换成普通资金", true),
	// 普通资金升级数据
	COMMON_UPGRADE(42, "普通资金升级数据", true),

	// 网站垫付本息
	PAY_CAPITAL_INTEREST(43, "网站垫付本息", true),

	// 标的网站收取垫付回款
	RECEIPT_PAID_CAPITAL_INTEREST(44, "收取垫付回款", true),

	// 担保公司收取罚息
	RECEIPT_LATE_FEE_COM(45, "担保公司收取罚息", true);
	;

	/**
	 * Keyed by the _value field and built by ArrayUtil.toMap; it is initialised after the
	 * constants exist, as Java static initialisation order requires.
	 */
	private static Map<Integer, FundTallyType> _enumData = ArrayUtil.toMap("_value", EnumSet.allOf(FundTallyType.class));

	private static Map<String, FundTallyType> _enumDataCaption = ArrayUtil.toMap("_caption", EnumSet.allOf(FundTallyType.class));

	FundTallyType(int value, String caption, boolean income)
	{
		_value = value;
		_caption = caption;
		_income = income;
	}

	/**
	 * A fixed list of seventeen types that mixes income and outcome kinds, built on first call.
	 */
	private static List<FundTallyType> _systemIncomeOutcomeTypes;

	public static List<FundTallyType> getSystemIncomeOutcomeTypes()
	{
		if (_systemIncomeOutcomeTypes == null)
		{
			_systemIncomeOutcomeTypes = ArrayUtil.toList(new FundTallyType[] { VIP, INTEREST_COMMISSION, INTEREST_COMMISSION_REFERRER, REFER_REWARD,
					BORROW_FEE, WITHDRAW_FEE, WITHDRAW_COST, RECHARGE_OFFLINE_REWARD, EXPERIENCE_FUND_GIVEN,
					EXPERIENCE_FUND_RECYCLE, RECEIPT_LATE_FEE, REPAY_LATE_FEE, BID_CONTINUOUS_REWARD, RECEIPT_TRANSFER_FEE,
					EXCHANGE_INVEST_INTEGRAL, HONG_BAO, HONG_BAO_PAY });
		}
		return _systemIncomeOutcomeTypes;
	}

	// 账户金额变化类型 > 账户金额变化对应的订单类型
	public AmountOrderType getAmountOrderType()
	{
		// WITHDRAW maps to the withdraw order type and every other outcome maps to NOT_WITHDRAW;
		// income types and UNDEFINED return null.
		if (isOutcome())
		{
			if (this == WITHDRAW)
				return AmountOrderType.WITHDRAW;
			return AmountOrderType.NOT_WITHDRAW;
		}
		return null;
	}

	/**
	 * Counts the distinct codes; the forty-six constants, coded 0 to 45, give 46.
	 */
	public int getEnumCount()
	{
		return _enumData.size();
	}

	public boolean isOutcome()
	{
		// UNDEFINED is excluded, so it is neither income nor outcome.
		if (!isIncome() && this != UNDEFINED)
		{
			return true;
		}
		return false;
	}

	public boolean isIncome()
	{
		return _income;
	}

	@Override
	public FundTallyType getEnum(int value)
	{
		if (_enumData.containsKey(value))
			return _enumData.get(value);
		return UNDEFINED;
	}

	@Override
	public FundTallyType getEnum(String caption)
	{
		if (_enumDataCaption.containsKey(caption))
			return _enumDataCaption.get(caption);
		return UNDEFINED;
	}

	/**
	 * A code of 0 returns false because it resolves to UNDEFINED, just as unknown codes do.
	 */
	@Override
	public boolean isHasMatchingEnum(int value)
	{
		if (getEnum(value) != UNDEFINED)
		{
			return true;
		}
		return false;
	}

	@Override
	public boolean isHasMatchingEnum(String caption)
	{
		if (getEnum(caption) != UNDEFINED)
		{
			return true;
		}
		return false;
	}

	@Override
	public int getValue()
	{
		return _value;
	}

	@Override
	public String getCaption()
	{
		return _caption;
	}

	private int _value = 0;
	private String _caption = "";
	private boolean _income = false;

	private static volatile List<FundTallyType> _incomeTypes;
	private static volatile List<Integer> _incomeTypeValues;
	private static volatile List<String> _incomeTypeCaptions;

	private static volatile List<FundTallyType> _outcomeTypes;
	private static volatile List<Integer> _outcomeTypeValues;
	private static volatile List<String> _outcomeTypeCaptions;

	/**
	 * Splits every constant except UNDEFINED by its income flag into type, code and caption lists.
	 * The lists are filled in local variables and only then assigned to the volatile fields, so a
	 * reader never sees a partly filled list. Their order follows the iteration order of the code
	 * map.
	 */
	private void initTypes()
	{
		List<FundTallyType> incomeTypes = new ArrayList<FundTallyType>();
		List<Integer> incomeTypeValues = new ArrayList<Integer>();
		List<String> incomeTypeCaptions = new ArrayList<String>();
		List<FundTallyType> outcomeTypes = new ArrayList<FundTallyType>();
		List<Integer> outcomeTypeValues = new ArrayList<Integer>();
		List<String> outcomeTypeCaptions = new ArrayList<String>();
		for (Map.Entry<Integer, FundTallyType> en : FundTallyType._enumData.entrySet())
		{
			FundTallyType type = en.getValue();
			if (type != FundTallyType.UNDEFINED)
			{
				if (type.isIncome())
				{
					incomeTypes.add(type);
					incomeTypeValues.add(type.getValue());
					incomeTypeCaptions.add(type.getCaption());
				}
				else
				{
					outcomeTypes.add(type);
					outcomeTypeValues.add(type.getValue());
					outcomeTypeCaptions.add(type.getCaption());
				}
			}
		}
		_incomeTypes = incomeTypes;
		_incomeTypeValues = incomeTypeValues;
		_incomeTypeCaptions = incomeTypeCaptions;
		_outcomeTypes = outcomeTypes;
		_outcomeTypeValues = outcomeTypeValues;
		_outcomeTypeCaptions = outcomeTypeCaptions;

	}

	/**
	 * Each of the six getters rebuilds all six lists if its own field is still null.
	 */
	public List<FundTallyType> getIncomeTypes()
	{
		if (_incomeTypes == null)
			initTypes();
		return _incomeTypes;
	}

	public List<Integer> getIncomeTypeValues()
	{
		if (_incomeTypeValues == null)
			initTypes();
		return _incomeTypeValues;
	}

	public List<String> getIncomeTypeCaptions()
	{
		if (_incomeTypeCaptions == null)
			initTypes();
		return _incomeTypeCaptions;
	}

	public List<FundTallyType> getOutcomeTypes()
	{
		if (_outcomeTypes == null)
			initTypes();
		return _outcomeTypes;
	}

	public List<Integer> getOutcomeTypeValues()
	{
		if (_outcomeTypeValues == null)
			initTypes();
		return _outcomeTypeValues;
	}

	public List<String> getOutcomeTypeCaptions()
	{
		if (_outcomeTypeCaptions == null)
			initTypes();
		return _outcomeTypeCaptions;
	}
}
