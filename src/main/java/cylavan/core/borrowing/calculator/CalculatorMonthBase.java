/*
 * A base for month-by-month interest calculators. The loan's time count sets the number of
 * periods. That count also sets how many month-apart due dates are built from the start time. Each
 * period's interest is the yearly rate spread over twelve months.
 */
package cylavan.core.borrowing.calculator;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.List;

import luna.util.DateUtil;

import cylavan.core.borrowing.borrow.CylaVanBorrow;

/**
 * 按月分期的计息算法基类: 每月一期, 每期到期日为相邻各月的同一天
 */
public abstract class CalculatorMonthBase extends CalculatorBase {

	@Override
	protected int getPlanGroupCount(CylaVanBorrow borrow) {
		return borrow.getTimeCount();
	}

	@Override
	protected List<Date> getExpireDates(Date time, CylaVanBorrow borrow) {
		return DateUtil.getAdjacentMonthes(time, getPlanGroupCount(borrow));
	}

	/**
	 * 一期(一个月)的利息: 本金 × 年利率 / 12, 四舍五入到分
	 */
	protected BigDecimal calculateInterestInner(BigDecimal amount, BigDecimal rate) {
		// Example: 2000.00 × 0.18 / 12 = 30.00. The division keeps two decimals, so 33.333…
		// becomes 33.33.
		return amount.multiply(rate).divide(new BigDecimal("12"), 2, RoundingMode.HALF_UP);
	}
}
