/*
 * Tests automatic bidding. Lenders save auto-bid settings with a largest loan term and switch
 * auto-bidding on a minute before the test time. When a loan reaches bidding, the queue bids for
 * the lender whose term range fits the loan and writes a failure note for the one it does not fit.
 * A loan held in pre-audit shows a lender the bid the queue is predicted to make.
 */
package cylavan.core.borrowing.bid.auto;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

import cylavan.core.borrowing.LoansTestData;
import cylavan.core.borrowing.bid.CylaVanBid;
import cylavan.core.borrowing.bid.ICylaVanBidLogic;
import cylavan.core.borrowing.bid.auto.queue.note.AutoBidQueueNoteType;
import cylavan.core.borrowing.bid.auto.queue.note.CylaVanAutoBidQueueNote;
import cylavan.core.borrowing.bid.auto.queue.note.CylaVanAutoBidQueueNoteBean;
import cylavan.core.borrowing.borrow.BorrowState;
import cylavan.core.borrowing.borrow.BorrowType;
import cylavan.core.borrowing.borrow.CylaVanBorrow;
import cylavan.core.borrowing.borrow.CylaVanBorrowWrapper;
import cylavan.core.borrowing.borrow.list.autobid.CylaVanBorrowListAutoBidInfoBean;
import cylavan.core.test.CylaVanAutoBidUtil;
import cylavan.core.test.CylaVanBorrowAuditConfigUtil;
import cylavan.core.test.CylaVanBorrowUtil;
import cylavan.core.test.CylaVanUserUtil;
import cylavan.core.test.TestCaseCylaVanBase;
import cylavan.core.user.CylaVanUser;
import luna.core.test.LoginUtil4Test;
import luna.util.DateUtil;

public class CylaVanAutoBidBeanTest extends TestCaseCylaVanBase {

	private final Date _now = new Date();
	/**
	 * Raw passwords by user id, so latestNote can log each lender back in.
	 */
	private final Map<Long, String> _passwords = new HashMap<>();

	@Before
	public void prepare() throws Exception {
		LoansTestData.prepare();
		// Auto-bidding is switched off for lenders left over from other tests, so only the lenders
		// made here are in the queue.
		CylaVanAutoBidUtil.disabledAllAutoBids();
	}

	@Test
	public void theQueueBidsForTheLenderItMatchesAndNotesWhyNotForTheOther() {
		// The lender who takes terms up to 3 months fits the loan. The one capped at 2 months does
		// not.
		CylaVanUser hit = autoBidder(3);
		CylaVanUser missed = autoBidder(2);

		// Submitting the loan to bidding runs the auto-bid queue.
		CylaVanBorrow borrow = CylaVanBorrowUtil.SINGLETON.setAmount(new BigDecimal("2000.00")).submitDraftBorrow2BiddingEx(_now);
		List<CylaVanBid> bids = getLogicService(ICylaVanBidLogic.class).getBids(borrow.getId(), hit.getId());
		// each lender may take max_auto_bid_percent_user (0.2) of the loan
		Assert.assertEquals(0, new BigDecimal("400.00").compareTo(bids.get(0).getAutoBidAmount()));
		Assert.assertTrue(getLogicService(ICylaVanBidLogic.class).getBids(borrow.getId(), missed.getId()).isEmpty());

		Assert.assertEquals(AutoBidQueueNoteType.BID_OK, latestNote(hit).getAutoBidQueueNoteType());
		CylaVanAutoBidQueueNote note = latestNote(missed);
		Assert.assertEquals(AutoBidQueueNoteType.BID_FAIL, note.getAutoBidQueueNoteType());
		// The failure note names the missed lender's 1-to-2-month term range.
		Assert.assertTrue(note.getNote(), note.getNote().contains("1月-2月"));
	}

	@Test
	public void aLoanWaitingForAuditShowsTheLenderHisPredictedBid() {
		// A pre-audit step for this loan type keeps the submitted loan out of bidding.
		CylaVanBorrowAuditConfigUtil.resetAuditStepAvailable(BorrowType.DAN, BorrowState.PRE_AUDI_1);
		CylaVanBorrow borrow = CylaVanBorrowUtil.SINGLETON.setAmount(new BigDecimal("2000.00")).submitDraftBorrowEx(_now);
		autoBidder(3);

		CylaVanBorrowListAutoBidInfoBean bean = getUiBean(CylaVanBorrowListAutoBidInfoBean.class);
		CylaVanBorrow predicted = bean.getBeforeBiddingBorrowsAutoBidInfo().getItems().get(0);
		Assert.assertEquals(borrow.getId(), predicted.getId());
		CylaVanBorrowWrapper wrapper = predicted.getEntityWrapper();
		Assert.assertTrue(wrapper.isHitting());
		// The predicted amount is the same 20% cap as a real bid: 2000.00 × 0.2 = 400.00.
		Assert.assertEquals(0, new BigDecimal("400.00").compareTo(wrapper.getHitAmount()));
	}

	/** a lender with 5000.00 whose saved settings take loans of 1 to maxMonth months, switched on a minute ago */
	private CylaVanUser autoBidder(int maxMonth) {
		CylaVanUser lender = CylaVanUserUtil.SINGLETON.loginUser("5000.00", _now);
		String password = CylaVanUserUtil.SINGLETON.getRawPassword();
		CylaVanAutoBidBean bean = getUiBean(CylaVanAutoBidBean.class);
		bean.getAutoBid().setMaxAmount(new BigDecimal("2000.00"));
		bean.getAutoBid().setMaxBorrowMonth(maxMonth);
		// Each call asks for a fresh bean, so the settings are saved for the lender who logged in
		// just before.
		bean.saveAutoBid();
		Assert.assertEquals("saveAutoBidOK", bean.getNotify());
		// Switching on one minute before _now puts the lender in the queue before the loan is
		// submitted.
		CylaVanAutoBidUtil.alternateAutoBidState(lender, password, DateUtil.addMin(_now, -1));
		_passwords.put(lender.getId(), password);
		return lender;
	}

	private CylaVanAutoBidQueueNote latestNote(CylaVanUser lender) {
		// The notes bean shows the logged-in user's notes, so the lender must log in first. The
		// first item is taken as the latest.
		LoginUtil4Test.login(lender, _passwords.get(lender.getId()));
		return getUiBean(CylaVanAutoBidQueueNoteBean.class).getDequeueNotes().getItems().get(0);
	}
}
