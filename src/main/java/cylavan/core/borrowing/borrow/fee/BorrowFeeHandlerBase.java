/*
 * Abstract parent shared by the fee handlers; it adds nothing to IBorrowFeeHandler.
 */
package cylavan.core.borrowing.borrow.fee;

public abstract class BorrowFeeHandlerBase implements IBorrowFeeHandler {

}
