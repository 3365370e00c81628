package cylavan.core.borrowing.calculator;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;

import cylavan.core.borrowing.bid.CylaVanBid;
import cylavan.core.borrowing.borrow.CylaVanBorrow;
import cylavan.core.borrowing.plan.receipt.CylaVanReceiptPlan;
import cylavan.core.borrowing.plan.repayment.CylaVanRepaymentPlan;
import cylavan.core.user.CylaVanUser;

//******************************************************************************
/**
 * 借款计息算法接口
 */
public interface ICalculator {
	// --------------------------------------------------------------------
	/**
	 * 获得算法类型
	 * 
	 * @return 算法类型
	 */
	public InterestCalculationType getCalculationType();
	// --------------------------------------------------------------------
	/**
	 * 获得本息合计
	 * 
	 * @param amount
	 *            贷款金额
	 * @param rate
	 *            利率
	 * @param timeCount
	 *            期数
	 * @return 本息合计
	 */
	public BigDecimal getInterest(BigDecimal amount, BigDecimal rate,
			int timeCount);
	// --------------------------------------------------------------------
	/**
	 * 算法计算接口
	 * 
	 * @param borrow
	 *            借款
	 * @param bids
	 *            投标列表
	 * @param users
	 *            用户列表
	 * @param curTime
	 *            当前时间
	 * @param borrowRepaymentPlans
	 *            借款方还款计划，返回参数
	 * @param p2pReceiptPlans
	 *            投资方收款计划，返回参数
	 * @param otherData
	 *            其他数据
	 */
	public void calculate(CylaVanBorrow borrow, List<CylaVanBid> bids,
			Map<Long, CylaVanUser> users, Date curTime,
			List<CylaVanRepaymentPlan> borrowRepaymentPlans,
			List<CylaVanReceiptPlan> p2pReceiptPlans,
			Map<String, Object> otherData);
}
