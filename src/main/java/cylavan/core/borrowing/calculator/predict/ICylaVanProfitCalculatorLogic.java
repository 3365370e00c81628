package cylavan.core.borrowing.calculator.predict;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;

import luna.core.logic.ILogic;
import luna.data.EntityAbstract;

import cylavan.core.borrowing.calculator.InterestCalculationType;
import cylavan.core.borrowing.plan.receipt.CylaVanReceiptPlan;
import cylavan.core.borrowing.plan.repayment.CylaVanRepaymentPlan;

//******************************************************************************
/**
 * P2P收益计算器逻辑接口
 */
public interface ICylaVanProfitCalculatorLogic extends ILogic<EntityAbstract> {
	//--------------------------------------------------------------------------
	/** 需要支付的利息金额，包含平台管理费，但不包含奖励 */
	public static final String PARAM_INTEREST_FEE = "PARAM_INTEREST_FEE";
	/** 需要支付的总利息金额，包含平台管理费和奖励 */
	public static final String PARAM_INTEREST_SUM = "PARAM_INTEREST_SUM";
	/** 实际获取的利息金额，不包含平台管理费和奖励 */
	public static final String PARAM_INTEREST_ACTUAL = "PARAM_INTEREST_ACTUAL";
	/** 奖励 */
	public static final String PARAM_REWARD = "PARAM_REWARD";
	//--------------------------------------------------------------------------
	/**
	 * 计算数据
	 * 
	 * @param amount 贷款金额
	 * @param rate 利率
	 * @param timeCount 期数
	 * @param rewardRate 奖励
	 * @param calculationType 借款算法类型
	 * @param borrowRepaymentPlans 借款人还款计划集合，用于返回借款人还款计划
	 * @param receiptPlans 投资人收款计划集合，用于返回投资人收款计划
	 * @param otherData 相关数据，比如利息金额等
	 * @param now 计算日期
	 */
	public void calculateData(BigDecimal amount, BigDecimal rate, int timeCount, BigDecimal rewardRate, InterestCalculationType calculationType, List<CylaVanRepaymentPlan> borrowRepaymentPlans, List<CylaVanReceiptPlan> receiptPlans, Map<String, Object> otherData, Date now);
}
