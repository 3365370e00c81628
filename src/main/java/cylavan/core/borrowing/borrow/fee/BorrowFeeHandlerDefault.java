/*
 * Fallback handler chosen by BorrowFeeConfigUtil when no configured handler is found; it charges
 * 0.00 and returns an empty tally note.
 */
package cylavan.core.borrowing.borrow.fee;

import java.math.BigDecimal;

import cylavan.core.borrowing.borrow.CylaVanBorrow;

import org.springframework.stereotype.Service;

@Service("borrowFeeHandlerDefault")
public class BorrowFeeHandlerDefault extends BorrowFeeHandlerBase {
	
	@Override
	public BigDecimal calculateFee(CylaVanBorrow borrow) {
		return new BigDecimal("0.00");
	}
	
	@Override
	public String getTallyNote(CylaVanBorrow borrow) {
		return "";
	}
	
}
