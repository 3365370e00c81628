/*
 * Fee handler for borrows counted in days. timeCount is read as days, and the fee is the success
 * amount times a configured rate, scaled by days/30 once the term passes 30 days.
 */
package cylavan.core.borrowing.borrow.fee;

import java.math.BigDecimal;
import java.math.RoundingMode;

import luna.util.MiscUtil;
import luna.util.WebEnv;

import cylavan.core.borrowing.borrow.CylaVanBorrow;

import org.springframework.stereotype.Service;

@Service("borrowFeeHandlerDayInterest")
public class BorrowFeeHandlerDayInterest extends BorrowFeeHandlerBase {

	/**
	 * Read on every call and rounded to 4 places; calculateFee and getTallyNote each call it, so
	 * both use the same rate.
	 */
	private BigDecimal getFeeRate() {
		return WebEnv.SINGLETON.getConfig(
				"data_day_interest_fee_rate", new BigDecimal("0.0050"),
				BigDecimal.class).setScale(4, RoundingMode.HALF_UP);
	}
	
	@Override
	public BigDecimal calculateFee(CylaVanBorrow borrow) {
		int days = borrow.getTimeCount();
		BigDecimal feeRate = getFeeRate();
		BigDecimal rate = null;
		// Terms of 30 days or less, including zero or negative counts, pay the flat rate.
		if(days <= 30) {
			rate = feeRate;
		}
		else {
			// For example, rate 0.0050 over 45 days gives 0.0050*45/30 = 0.0075, and an amount of
			// 10000.00 then yields a fee of 75.00. The 30-place division keeps precision before
			// the final rounding to cents.
			rate = (feeRate.multiply(BigDecimal.valueOf(days))).divide(BigDecimal.valueOf(30), 30, RoundingMode.HALF_UP);				
		}
		return borrow.getSuccessAmount().multiply(rate).setScale(2, RoundingMode.HALF_UP);

	}

	@Override
	public String getTallyNote(CylaVanBorrow borrow) {
		int days = borrow.getTimeCount();
		BigDecimal feeRate = getFeeRate();
		// The note follows the same 30-day split as calculateFee, so the text matches the formula
		// that was applied.
		if(days <= 30) {
			return String.format("(30天之内:%1$s*%2$s)",
					borrow.getSuccessAmount(), MiscUtil.getPercentFormat(feeRate)); 
		}
		
		return String.format("(大于30天:%1$s*%2$s*%3$s/30)",
				borrow.getSuccessAmount(), MiscUtil.getPercentFormat(feeRate), days); 
	}
}
