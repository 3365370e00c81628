/*
 * Tests two ways a bidding loan fails: staff undo it, or the expiry task runs after its bidding
 * days end. Both must leave the loan in the matching state, the bid failed and the bidder's frozen
 * money released. A second undo through the page must then be refused.
 */
package cylavan.core.borrowing.borrow;

import java.util.Date;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

import cylavan.core.borrowing.LoansTestData;
import cylavan.core.borrowing.bid.BidState;
import cylavan.core.borrowing.bid.CylaVanBid;
import cylavan.core.borrowing.bid.ICylaVanBidLogic;
import cylavan.core.borrowing.borrow.state.undo.CylaVanBorrowUndoBean;
import cylavan.core.test.CylaVanAccountFundUtil;
import cylavan.core.test.CylaVanBidUtil;
import cylavan.core.test.CylaVanBorrowUtil;
import cylavan.core.test.TestCaseCylaVanBase;
import luna.data.hibernate.HibernateUtil;
import luna.util.DateUtil;

public class BorrowBidExpireTaskTest extends TestCaseCylaVanBase {

	private final Date _now = new Date();

	@Before
	public void prepare() throws Exception {
		// This prepares the shared loan fixtures and turns off audit steps.
		LoansTestData.prepare();
	}

	@Test
	public void staffUndoABiddingLoanItsBidsFailAndTheMoneyIsFree() {
		CylaVanBorrow borrow = CylaVanBorrowUtil.SINGLETON.submitDraftBorrow2BiddingEx(_now);
		// The new bidder has 500.00 of 2000.00 frozen.
		CylaVanBid bid = CylaVanBidUtil.bidWithBidderCreating(borrow.getId(), "500.00");

		CylaVanBorrowUtil.undoBorrow(borrow.getId(), _now);
		assertFailed(borrow, bid, BorrowState.UNDO);

		CylaVanBorrowUndoBean bean = getUiBean(CylaVanBorrowUndoBean.class);
		bean.getParams().put("brid", borrow.getId());
		bean.undoBorrow();
		// The loan is already UNDO, so the page refuses with "undoNotBiddingOrPending".
		Assert.assertEquals("undoNotBiddingOrPending", bean.getNotify());
	}

	@Test
	public void theTaskExpiresALoanWhoseBiddingDaysRanOut() {
		CylaVanBorrow borrow = CylaVanBorrowUtil.SINGLETON.setBidDays(3).submitDraftBorrow2BiddingEx(_now);
		CylaVanBid bid = CylaVanBidUtil.bidWithBidderCreating(borrow.getId(), "500.00");

		// Two days into a 3-day bidding period nothing has expired yet.
		Assert.assertEquals(0, new BorrowBidExpireTask().doAction(DateUtil.addDays(_now, 2)));
		// Four days in, the bidding days have run out and the task expires this one loan.
		Assert.assertEquals(1, new BorrowBidExpireTask().doAction(DateUtil.addDays(_now, 4)));
		assertFailed(borrow, bid, BorrowState.BIDDING_EXPRIE);
	}

	private void assertFailed(CylaVanBorrow borrow, CylaVanBid bid, BorrowState state) {
		// Clearing the Hibernate session makes the checks below read the loan and bid again from
		// the database, not from cached entities.
		HibernateUtil.clearSession();
		Assert.assertEquals(state, getLogicService(ICylaVanBorrowLogic.class).getEntity(borrow.getId()).getBorrowState());
		Assert.assertEquals(BidState.FAILED, getLogicService(ICylaVanBidLogic.class).getEntity(bid.getId()).getBidState());
		// Failing the bid returns the frozen 500.00, so the bidder has 2000.00 available and
		// nothing frozen.
		CylaVanAccountFundUtil.assertUserFund(bid.getUserId(), "2000.00", "0.00");
	}
}
