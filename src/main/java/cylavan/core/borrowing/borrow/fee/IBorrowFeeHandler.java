/*
 * Fee strategy contract: calculateFee returns a borrow's fee, and getTallyNote returns text
 * showing how the fee was computed.
 */
package cylavan.core.borrowing.borrow.fee;

import java.math.BigDecimal;

import cylavan.core.borrowing.borrow.CylaVanBorrow;

public interface IBorrowFeeHandler {
	BigDecimal calculateFee(CylaVanBorrow borrow);
	String getTallyNote(CylaVanBorrow borrow);
}
