/*
 * Builds display text for a points detail row. When a caller has attached a bid, the note is built
 * from that bid's borrow and amount. Otherwise the stored note is shown. getNoteD and getNoteM
 * differ only in which borrow link getter feeds the text.
 */
package cylavan.core.user.integral.detail;

import luna.core.bizz.basicdata.user.EntityWrpperWithUser;

import cylavan.core.borrowing.bid.CylaVanBid;
import cylavan.core.borrowing.bid.CylaVanBidWrapper;
import cylavan.core.borrowing.borrow.CylaVanBorrowWrapper;

public class CylaVanUserIntegralDetailWrapper extends EntityWrpperWithUser<CylaVanUserIntegralDetail> {
	private static final long serialVersionUID = 407501816616665562L;

	public CylaVanUserIntegralDetailWrapper(CylaVanUserIntegralDetail entity) {
		super(entity);
	}

	/**
	 * Not persisted. It stays null until a caller sets it, and while it is null both note getters
	 * fall back to the stored note.
	 */
	private CylaVanBid _bid;

	public CylaVanBid getBid() {
		return _bid;
	}

	public void setBid(CylaVanBid value) {
		_bid = value;
	}

	/**
	 * The bid's wrapper must be a CylaVanBidWrapper with a borrow whose wrapper is a
	 * CylaVanBorrowWrapper, or the casts fail.
	 */
	public String getNoteD() {
		if (this.getBid() != null) {
			CylaVanBidWrapper bidWrapper = (CylaVanBidWrapper) this.getBid().getEntityWrapper();
			CylaVanBorrowWrapper borrowWrapper = (CylaVanBorrowWrapper) bidWrapper.getBorrow().getEntityWrapper();

			// Builds the text from the borrow's getUrl10 value and the bid's getAmountD value.
			return String.format("对借款\"%1$s\"投标%2$s元", borrowWrapper.getUrl10(), bidWrapper.getAmountD());
		}

		return this.getEntity().getNote();
	}

	/**
	 * Follows the same cast rule as getNoteD, but uses the borrow's getUrl10Dynamic in place of
	 * getUrl10.
	 */
	public String getNoteM() {
		if (this.getBid() != null) {
			CylaVanBidWrapper bidWrapper = (CylaVanBidWrapper) this.getBid().getEntityWrapper();
			CylaVanBorrowWrapper borrowWrapper = (CylaVanBorrowWrapper) bidWrapper.getBorrow().getEntityWrapper();

			return String.format("对借款\"%1$s\"投标%2$s元", borrowWrapper.getUrl10Dynamic(), bidWrapper.getAmountD());
		}

		return this.getEntity().getNote();
	}

}
