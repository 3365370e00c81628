/*
 * Backs a profit calculator page. The request parameters type, amount, rate, reward and time
 * describe a hypothetical loan, and isParamsOK checks them against fixed bounds and configured
 * limits. getReceiptPlans runs the profit calculator logic once to fill both plan lists and the
 * interest, fee and reward totals. Each display getter calls getReceiptPlans first so the totals
 * exist before they are formatted. Results are cached in fields for the life of the
 * prototype-scoped bean.
 */
package cylavan.core.borrowing.calculator.predict;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import luna.util.MiscUtil;
import luna.util.WebEnv;

import cylavan.core.borrowing.calculator.InterestCalculationType;
import cylavan.core.borrowing.plan.receipt.CylaVanReceiptPlan;
import cylavan.core.borrowing.plan.repayment.CylaVanRepaymentPlan;
import cylavan.core.user.WebBeanUserSupportCylaVanDefaultNoEntity;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

//******************************************************************************
/**
 * 收益计算器Bean
 */
@Scope("prototype")
@Controller("cylaVanProfitCalculatorBean")
public class CylaVanProfitCalculatorBean extends WebBeanUserSupportCylaVanDefaultNoEntity {
	
	// -------------------------------------------------------------------------
	/** 参数名称：借款类型 */
	private static final String PARAM_TYPE = "type";
	/** 参数名称：金额 */
	private static final String PARAM_AMOUNT = "amount";
	/** 参数名称：利率 */
	private static final String PARAM_RATE = "rate";
	/** 参数名称：时间 */
	private static final String PARAM_TIME = "time";
	/** 参数名称：奖励 */
	private static final String PARAM_REWARD = "reward";

	// -------------------------------------------------------------------------
	/** 投资人收款计划集合 */
	private List<CylaVanReceiptPlan> _receiptPlans;
	/** 借款人还款计划集合 */
	private List<CylaVanRepaymentPlan> _borrowRepaymentPlans;
	/** 需要支付的总利息 */
	private BigDecimal _interestSum;
	/** 实际获得的总利息 */
	private BigDecimal _interestActual;
	/** 平台管理费 */
	private BigDecimal _interestFee;
	/** 奖励 */
	private BigDecimal _rewardAmount;
	/** 参数是否正确 */
	private Boolean _paramsOK;

	// -------------------------------------------------------------------------
	/**
	 * 得到总盈利（元）
	 * 
	 * @return 总盈利（元）
	 */
	public String getTotalProfitD() {
		this.getReceiptPlans();
		// Total profit is actual interest plus reward, without the platform fee; 120.00 interest
		// and 10.00 reward give 130.00 before formatting.
		return MiscUtil.getMoneyFormat(_interestActual.add(_rewardAmount));
	}
	// -------------------------------------------------------------------------
	/**
	 * 得到奖励（元）
	 * 
	 * @return 奖励（元）
	 */
	public String getRewardAmountD() {
		this.getReceiptPlans();
		return MiscUtil.getMoneyFormat(_rewardAmount);
	}
	// -------------------------------------------------------------------------
	/**
	 * 实际获得的利息
	 * 
	 * @return 实际获得的利息
	 */
	public String getInterestActualD() {
		this.getReceiptPlans();
		return MiscUtil.getMoneyFormat(_interestActual);
	}
	// -------------------------------------------------------------------------
	/**
	 * 需要支付的总利息
	 * 
	 * @return 需要支付的总利息
	 */
	public String getInterestSumD() {
		this.getReceiptPlans();
		return MiscUtil.getMoneyFormat(_interestSum);
	}
	// -------------------------------------------------------------------------
	/**
	 * 平台管理费
	 * 
	 * @return 平台管理费
	 */
	public String getInterestFeeD() {
		this.getReceiptPlans();
		return MiscUtil.getMoneyFormat(_interestFee);
	}
	// -------------------------------------------------------------------------
	/**
	 * 检查利率参数
	 * 
	 * @return 检查结果
	 */
	private boolean checkRate() {
		BigDecimal rate = getRequestEnv()
				.getParamBigDecimal(PARAM_RATE);
		// A missing rate fails. A given rate must lie between the configured minimum and maximum,
		// both ends inclusive.
		if (rate == null) {
			return false;
		}
		// 得到最大、小利率
		BigDecimal min = WebEnv.SINGLETON.getConfig(
				"data_min_borrow_rate", BigDecimal.class);
		BigDecimal max = WebEnv.SINGLETON.getConfig(
				"data_max_borrow_rate", BigDecimal.class);
		// 检查最大、小利率
		if (rate.compareTo(min) >= 0 && rate.compareTo(max) <= 0) {
			return true;
		}
		return false;
	}
	// -------------------------------------------------------------------------
	/**
	 * 检查金额参数
	 * 
	 * @return 检查结果
	 */
	private boolean checkAmount() {
		BigDecimal amount = getRequestEnv().getParamBigDecimal(
				PARAM_AMOUNT);
		// Accepted amounts are above 0 and at most 100000000; a missing amount fails too.
		if (amount == null || amount.compareTo(BigDecimal.ZERO) <= 0
				|| amount.compareTo(new BigDecimal("100000000")) > 0) {
			return false;
		}
		return true;
	}
	// -------------------------------------------------------------------------
	/**
	 * 检查类型参数
	 * 
	 * @return 检查结果
	 */
	private boolean checkType() {
		// 获得贷款类型
		int calculationTypeInt = getRequestEnv().getParamInt(
				PARAM_TYPE);
		// A type number of 0, or one matching no constant, resolves to UNDEFINED and fails.
		InterestCalculationType calculationType = InterestCalculationType.UNDEFINED
				.getEnum(calculationTypeInt);
		if (calculationType != InterestCalculationType.UNDEFINED) {
			return true;
		}
		return false;
	}
	// -------------------------------------------------------------------------
	/**
	 * 检查奖励参数
	 * 
	 * @return 检查结果
	 */
	private boolean checkReward() {
		BigDecimal reward = getRequestEnv().getParamBigDecimal(
				PARAM_REWARD);
		// 检查奖励
		if (reward != null) {
			// 得到最大奖励
			BigDecimal maxRewardRate = WebEnv.SINGLETON.getConfig(
					"data_max_borrow_reward_rate", BigDecimal.class);

			// A given reward must lie between 0 and the configured maximum reward rate, both ends
			// inclusive.
			if (reward.compareTo(BigDecimal.ZERO) >= 0
					&& reward.compareTo(maxRewardRate) <= 0) {
				return true;
			}
			return false;
		}

		// Leaving the reward out is valid; getReceiptPlans then uses a reward rate of zero.
		return true;
	}
	// -------------------------------------------------------------------------
	/**
	 * 是否有奖励
	 * 
	 * @return 是否有奖励
	 */
	public boolean isHasReward() {
		this.getReceiptPlans();
		// Only a strictly positive reward counts. Zero, which is used when no reward was given,
		// does not.
		if (this._rewardAmount
				.compareTo(BigDecimal.ZERO) > 0) {
			return true;
		}
		return false;
	}
	// -------------------------------------------------------------------------
	/**
	 * 检查期限参数
	 * 
	 * @return 检查结果
	 */
	private boolean checkTime() {
		// 获得贷款类型
		int calculationTypeInt = getRequestEnv().getParamInt(
				PARAM_TYPE);
		InterestCalculationType calculationType = InterestCalculationType.UNDEFINED
				.getEnum(calculationTypeInt);
		// 获得期限
		int time = getRequestEnv().getParamInt(
				PARAM_TIME);
		// 根据不同的计息类型检查时间
		if (calculationType == InterestCalculationType.DAY_INTEREST
				|| calculationType == InterestCalculationType.INTEREST_FIRST) {
			// 得到最大、小天数
			int minTimeCountByDay = WebEnv.SINGLETON.getConfig(
					"data_min_borrow_days", Integer.class).intValue();
			// These are the same two types that isDayBase reports. For them, time counts days
			// between the configured minimum and maximum, inclusive.
			int maxTimeCountByDay = WebEnv.SINGLETON.getConfig(
					"data_max_borrow_days", Integer.class).intValue();
			// 检查最大、小天数
			if (time >= minTimeCountByDay && time <= maxTimeCountByDay) {
				return true;
			}
		} else {
			// Every other type, month- and quarter-based alike, counts time in months from 1 to
			// the configured maximum.
			int maxTimeCountByMonth = WebEnv.SINGLETON.getConfig(
					"data_max_borrow_monthes", Integer.class).intValue();
			if (time >= 1 && time <= maxTimeCountByMonth) {
				return true;
			}
		}
		return false;
	}
	// -------------------------------------------------------------------------
	/**
	 * 参数是否都正确
	 * 
	 * @return 是否都正确
	 */
	public boolean isParamsOK() {
		// Checks run in a fixed order and stop at the first failure. _paramsOK is set to false
		// before them, so a failure is cached too and later calls return it without checking
		// again.
		if (this._paramsOK == null) {
			_paramsOK = false;
			if (!this.checkType()) {
				return _paramsOK;
			} else if (!this.checkAmount()) {
				return _paramsOK;
			} else if (!this.checkRate()) {
				return _paramsOK;
			} else if (!this.checkReward()) {
				return _paramsOK;
			} else if (!this.checkTime()) {
				return _paramsOK;
			}

			_paramsOK = true;
		}

		return _paramsOK;
	}
	// -------------------------------------------------------------------------
	/**
	 * 得到投资人收款计划集合
	 * 
	 * @return 投资人收款计划集合
	 */
	public List<CylaVanReceiptPlan> getReceiptPlans() {
		// Precondition: the rate and amount parameters must be present, since they are rounded
		// without a null check; isParamsOK verifies this.
		if (_receiptPlans == null) {
			// 得到利率
			BigDecimal rate = getRequestEnv().getParamBigDecimal(
					PARAM_RATE).setScale(4, RoundingMode.HALF_UP);
			// 得到金额
			BigDecimal amount = getRequestEnv().getParamBigDecimal(
					PARAM_AMOUNT).setScale(2, RoundingMode.HALF_UP);
			// 得到奖励率
			BigDecimal rewardRate = getRequestEnv().getParamBigDecimal(PARAM_REWARD);
			// 得到期数
			int timeCount = getRequestEnv().getParamInt(PARAM_TIME);
			// 得到算法编号
			int calculationTypeInt = getRequestEnv().getParamInt(PARAM_TYPE);
			InterestCalculationType calculationType = InterestCalculationType.UNDEFINED
					.getEnum(calculationTypeInt);
			// 返回参数赋值
			_borrowRepaymentPlans = new ArrayList<CylaVanRepaymentPlan>();
			// Both lists are replaced before the call so the logic fills empty lists. A non-null
			// _receiptPlans is also what marks the work as done.
			_receiptPlans = new ArrayList<CylaVanReceiptPlan>();
			// 如果奖励率不为空，进行精确
			if (rewardRate != null) {
				// Rate and reward are rounded half-up to 4 decimals and amount to 2, so a rate of
				// 0.12345 becomes 0.1235 and an amount of 99.995 becomes 100.00.
				rewardRate = rewardRate.setScale(4, RoundingMode.HALF_UP);
			} else {// 没有奖励
				// An absent reward becomes zero, so the logic always receives a reward rate.
				rewardRate = new BigDecimal("0.00");
			}
			// 扩展数据
			Map<String, Object> otherData = new HashMap<String, Object>();
			// 收益计算
			ICylaVanProfitCalculatorLogic p2pProfitCalculatorLogic = getLogicService(ICylaVanProfitCalculatorLogic.class);
			// The logic fills both plan lists in place and writes the totals into otherData, which
			// are read out right after. The calculation date is the bean's current time.
			p2pProfitCalculatorLogic.calculateData(amount, rate,
					timeCount, rewardRate, calculationType, _borrowRepaymentPlans,
					_receiptPlans, otherData, this.getCurrentTime());
			// Of the four totals, only _interestActual and _rewardAmount feed the total profit
			// shown by getTotalProfitD.
			_interestSum = (BigDecimal) otherData.get(ICylaVanProfitCalculatorLogic.PARAM_INTEREST_SUM);
			_interestFee = (BigDecimal) otherData.get(ICylaVanProfitCalculatorLogic.PARAM_INTEREST_FEE);
			_interestActual = (BigDecimal) otherData.get(ICylaVanProfitCalculatorLogic.PARAM_INTEREST_ACTUAL);
			_rewardAmount = (BigDecimal) otherData.get(ICylaVanProfitCalculatorLogic.PARAM_REWARD);
		}
		return _receiptPlans;
	}
	// -------------------------------------------------------------------------
}
