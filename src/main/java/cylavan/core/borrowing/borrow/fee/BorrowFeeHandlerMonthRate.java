/*
 * Fee handler for borrows counted in months: timeCount is read as months, and the fee is the
 * success amount times the monthly rate times the number of months, rounded half-up to cents.
 */
package cylavan.core.borrowing.borrow.fee;

import java.math.BigDecimal;
import java.math.RoundingMode;

import luna.util.MiscUtil;
import luna.util.WebEnv;

import cylavan.core.borrowing.borrow.CylaVanBorrow;

import org.springframework.stereotype.Service;

@Service("borrowFeeHandlerMonthRate")
public class BorrowFeeHandlerMonthRate extends BorrowFeeHandlerBase {
	
	private BigDecimal getFeeRate() {
		return WebEnv.SINGLETON.getConfig(
				"data_month_interest_fee_rate", new BigDecimal("0.0050"),
				BigDecimal.class).setScale(4, RoundingMode.HALF_UP);
	}
	
	@Override
	public BigDecimal calculateFee(CylaVanBorrow borrow) {
		int monthes = borrow.getTimeCount();
		BigDecimal monthRate = getFeeRate();
		// For example, 10000.00 at 0.0050 for 6 months gives 10000.00*0.0050*6 = 300.00; zero
		// months gives 0.00.
		return borrow.getSuccessAmount().multiply(monthRate).multiply(BigDecimal.valueOf(monthes)).setScale(2, RoundingMode.HALF_UP);
	}

	@Override
	public String getTallyNote(CylaVanBorrow borrow) {
		return String.format("(按月:%1$s*%2$s*%3$s)",
				borrow.getSuccessAmount(), MiscUtil.getPercentFormat(getFeeRate()), borrow.getTimeCount()); 
	}
	
}
