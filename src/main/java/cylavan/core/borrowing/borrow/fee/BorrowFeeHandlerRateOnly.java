/*
 * Fee handler that ignores the borrow term: the fee is the success amount times one configured
 * rate, rounded half-up to cents.
 */
package cylavan.core.borrowing.borrow.fee;

import java.math.BigDecimal;
import java.math.RoundingMode;

import luna.util.MiscUtil;
import luna.util.WebEnv;

import cylavan.core.borrowing.borrow.CylaVanBorrow;

import org.springframework.stereotype.Service;

@Service("borrowFeeHandlerRateOnly")
public class BorrowFeeHandlerRateOnly extends BorrowFeeHandlerBase {
	
	private BigDecimal getFeeRate() {
		return WebEnv.SINGLETON.getConfig(
				"data_rate_only_fee_rate", new BigDecimal("0.0010"),
				BigDecimal.class).setScale(4, RoundingMode.HALF_UP);
	}
	
	@Override
	public BigDecimal calculateFee(CylaVanBorrow borrow) {
		BigDecimal rate = getFeeRate();
		// For example, 12345.67*0.0010 = 12.34567, which rounds to 12.35.
		return borrow.getSuccessAmount().multiply(rate).setScale(2, RoundingMode.HALF_UP);
	}

	@Override
	public String getTallyNote(CylaVanBorrow borrow) {
		return String.format("(%1$s*%2$s)",
				borrow.getSuccessAmount(), MiscUtil.getPercentFormat(getFeeRate())); 
	}

}
