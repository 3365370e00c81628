/*
 * Builds a preview of the borrower's repayment schedule for the borrow named by the request
 * parameter brid. It runs that borrow's calculator on one demo bid covering the whole amount. The
 * schedule is computed once per bean instance, on the first call to getBorrowRepaymentPlans. Each
 * period then gets the amount still owed after it, and for the interest-first type the demo bid's
 * interest is kept. isHasInterestFirst triggers that computation, but getInterestFirstD only
 * formats the stored value.
 */
package cylavan.core.borrowing.calculator.predict;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import luna.util.ArrayUtil;
import luna.util.MiscUtil;

import cylavan.core.borrowing.bid.CylaVanBid;
import cylavan.core.borrowing.borrow.ICylaVanBorrowLogic;
import cylavan.core.borrowing.borrow.CylaVanBorrow;
import cylavan.core.borrowing.calculator.ICalculator;
import cylavan.core.borrowing.calculator.InterestCalculationType;
import cylavan.core.borrowing.calculator.InterestCalculatorUtil;
import cylavan.core.borrowing.plan.receipt.CylaVanReceiptPlan;
import cylavan.core.borrowing.plan.repayment.CylaVanRepaymentPlan;
import cylavan.core.borrowing.plan.repayment.CylaVanRepaymentPlanWrapper;
import cylavan.core.user.CylaVanUser;
import cylavan.core.user.WebBeanUserSupportCylaVanDefaultNoEntity;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

//******************************************************************************
/**
 * 借款利息计算预测结果显示Bean
 */
@Scope("prototype")
@Controller("cylaVanBorrowingDataPredictBean")
public class CylaVanBorrowingDataPredictBean extends WebBeanUserSupportCylaVanDefaultNoEntity {
	// -------------------------------------------------------------------------
	/** 借款方还款计划 */
	private List<CylaVanRepaymentPlan> _borrowRepaymentPlans;

	/** 预计利息 (先息后本) */
	private BigDecimal _interestFirst;
	// -------------------------------------------------------------------------
	/**
	 * 得到预计利息 (先息后本)
	 * 
	 * @return 预计利息 (先息后本)
	 */
	public String getInterestFirstD() {
		// Triggers no computation. The value exists only after getBorrowRepaymentPlans or
		// isHasInterestFirst has run, and stays null for every type except INTEREST_FIRST.
		return MiscUtil.getMoneyFormat(_interestFirst);
	}
	// -------------------------------------------------------------------------
	/**
	 * 是否为先息后本
	 * 
	 * @return 先息后本
	 */
	public boolean isHasInterestFirst() {
		// Called only for its side effect, so that _interestFirst has been set, if it applies,
		// before the null check.
		getBorrowRepaymentPlans();
		if (_interestFirst != null) {
			return true;
		}
		return false;
	}
	// -------------------------------------------------------------------------
	/**
	 * 得到借款方还款计划 
	 * 
	 * @return 借款方还款计划
	 */
	public List<CylaVanRepaymentPlan> getBorrowRepaymentPlans() {
		// Runs once per instance; the bean is prototype-scoped, so a new instance computes again.
		if (_borrowRepaymentPlans == null) {
			// 获得借款ID
			Long borrowId = getRequestEnv().getParamLong("brid");
			// 获得借款数据
			ICylaVanBorrowLogic borrowLogic = getLogicService(ICylaVanBorrowLogic.class);
			CylaVanBorrow borrow = borrowLogic.getValueFromCache(borrowId);
			
			// 生成演示投标
			CylaVanBid bidDemo = new CylaVanBid();
			// Id 0 is the key later used to pick this bid's interest out of the map in extra. The
			// bid covers the full borrow amount, all of it still available.
			bidDemo.setCylaVanBidId(0L);
			bidDemo.setAmount(borrow.getAmount());
			bidDemo.setAvailableAmount(bidDemo.getAmount());
			List<CylaVanBid> bids = ArrayUtil.toList(bidDemo);
			
			// 生成演示用户数据
			Map<Long, CylaVanUser> users = new HashMap<Long, CylaVanUser>();
			_borrowRepaymentPlans = new ArrayList<CylaVanRepaymentPlan>();
			List<CylaVanReceiptPlan> receiptPlans = new ArrayList<CylaVanReceiptPlan>();
			// 生成算法参数
			Map<String, Object> extra = new HashMap<String, Object>();
			// 计算还款计划
			ICalculator calculator = InterestCalculatorUtil.getCalculator(borrow.getInterestCalculationType());
			// The borrow's bid expiry date is passed as the current time, so the schedule is
			// computed as of that date. The user map is empty and the receipt plans are not used
			// afterwards.
			calculator.calculate(borrow, bids, users, borrow.getBidExpireDate(), _borrowRepaymentPlans, receiptPlans, extra);
			// 设置剩余金额
			setAmountLeft(_borrowRepaymentPlans);
			// 设置预计利息 (先息后本)
			setInteretFirstIf(borrow, bidDemo, extra);
		}
		return _borrowRepaymentPlans;
	}
	// -------------------------------------------------------------------------
	/**
	 * 设置预计利息 (先息后本)
	 * 
	 * @param borrow 借款数据
	 * @param bidDemo 投标演示数据
	 * @param extra 扩展参数
	 */
	@SuppressWarnings("unchecked")
	private void setInteretFirstIf(CylaVanBorrow borrow, CylaVanBid bidDemo, Map<String, Object> extra) {
		if (borrow.getInterestCalculationType() == InterestCalculationType.INTEREST_FIRST) {
			// Precondition: for this type the calculator must have stored a map from bid id to
			// interest under this key. If that map has no entry for id 0, _interestFirst stays
			// null.
			Map<Long, BigDecimal> bidInterestMap = (Map<Long, BigDecimal>) extra.get("PARAM_BID_INTEREST_MAP");
			_interestFirst = bidInterestMap.get(bidDemo.getCylaVanBidId());
		}
	}
	// -------------------------------------------------------------------------
	/**
	 * 设置剩余金额
	 * 
	 * @param borrowRepaymentPlans
	 *            借款方还款计划
	 */
	private void setAmountLeft(List<CylaVanRepaymentPlan> borrowRepaymentPlans) {
		// 计算本息总和
		BigDecimal total = BigDecimal.ZERO;
		for (CylaVanRepaymentPlan p : borrowRepaymentPlans) {
			// Two passes are needed because each period's amount left depends on the grand total
			// of capital plus interest over all periods.
			total = total.add(((CylaVanRepaymentPlanWrapper) p.getEntityWrapper()).getCapitalInterest());
		}
		// 剩余应还本息
		BigDecimal amountLeft = total;
		// 逐期扣减本息，得到每期的剩余金额
		for (CylaVanRepaymentPlan p : borrowRepaymentPlans) {
			// With periods of 100, 100 and 300 the total is 500 and the amounts left are 400, 300 and 0.
			CylaVanRepaymentPlanWrapper wrapper = (CylaVanRepaymentPlanWrapper) p.getEntityWrapper();
			amountLeft = amountLeft.subtract(wrapper.getCapitalInterest());
			wrapper.setAmountLeft(amountLeft);
		}
	}
	// -------------------------------------------------------------------------
}
