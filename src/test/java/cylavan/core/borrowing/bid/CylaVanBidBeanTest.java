/*
 * Tests bidding on a loan. The first test lists a new loan, places one bid and checks the frozen
 * funds, the bidding page and the Ajax progress JSON. The second test checks the refusals in
 * order: a borrower bidding on their own loan, an amount above what is left on the loan, and an
 * amount above the lender's balance.
 */
package cylavan.core.borrowing.bid;

import java.util.Date;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

import cylavan.core.borrowing.LoansTestData;
import cylavan.core.borrowing.borrow.CylaVanBorrow;
import cylavan.core.borrowing.borrow.list.bidding.CylaVanBorrowListBiddingBean;
import cylavan.core.test.CylaVanAccountFundUtil;
import cylavan.core.test.CylaVanBidUtil;
import cylavan.core.test.CylaVanBorrowUtil;
import cylavan.core.test.CylaVanBorrowerDataUtil;
import cylavan.core.test.CylaVanUserUtil;
import cylavan.core.test.TestCaseCylaVanBase;
import cylavan.core.user.CylaVanUser;
import cylavan.core.user.CylaVanUserState;
import luna.core.test.LoginUtil4Test;

public class CylaVanBidBeanTest extends TestCaseCylaVanBase {

	private final Date _now = new Date();

	@Before
	public void prepare() throws Exception {
		// This makes the shared loan fixtures (system user, authorities, pay config) and turns off
		// audit steps, so the loan goes straight to bidding.
		LoansTestData.prepare();
	}

	@Test
	public void visitorsSeeTheLoanAndALenderBids() {
		CylaVanBorrow borrow = CylaVanBorrowUtil.SINGLETON.submitDraftBorrow2BiddingEx(_now);
		Assert.assertTrue(getUiBean(CylaVanBorrowListBiddingBean.class).getBiddingBorrows().stream().anyMatch(b -> b.getId().equals(borrow.getId())));

		CylaVanBid bid = CylaVanBidUtil.bidWithBidderCreating(borrow.getId(), "500.00");
		// The new bidder ends with 1500.00 available and the 500.00 bid frozen.
		CylaVanAccountFundUtil.assertUserFund(bid.getUserId(), "1500.00", "500.00");

		CylaVanBidBean bean = getUiBean(CylaVanBidBean.class);
		bean.getRequestEnv().addParam("brid", borrow.getId().toString());
		Assert.assertEquals(borrow.getTitle(), bean.getBorrow4Bidding().getTitle());
		Assert.assertEquals(0, bean.getBiddedAmount().compareTo(bid.getAmount()));
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.addParameter("brid", borrow.getId().toString());
		// One bid of 500.00 gives a percentage of 0.2500, meaning a quarter of the loan is bid.
		Assert.assertEquals("{\"bidCount\":\"1\",\"complatePercent\":\"0.2500\"}", getLogicService(ICylaVanAjaxGetBiddingInfoLogic.class).getServletResponse(request, null));
	}

	@Test
	public void ownLoanMoreThanLeftAndMoreThanTheBalanceAreRefused() {
		CylaVanUser borrower = CylaVanUserUtil.SINGLETON.loginUserWithRealNameLocked();
		String password = CylaVanUserUtil.SINGLETON.getRawPassword();
		// Marking the user as a system borrower lets them submit the loan that they then try to
		// bid on.
		CylaVanBorrowerDataUtil.makeUserBorrower(borrower.getId(), CylaVanUserState.isSystemBorrower);
		CylaVanBorrow borrow = CylaVanBorrowUtil.SINGLETON.submitDraftBorrow2Bidding(borrower, _now);
		LoginUtil4Test.login(borrower, password);
		Assert.assertEquals("cannotBidItself", bid(borrow, "100.00"));

		// A separate lender logs in with a balance of 1000.00.
		CylaVanUserUtil.SINGLETON.loginUser("1000.00", _now);
		// 2500.00 is over both what the loan has left and the 1000.00 balance. The loan-left error
		// is the one returned, so that check comes first.
		Assert.assertEquals("bidAmountLargerThanAmountLeft", bid(borrow, "2500.00"));
		// 1500.00 fits within what the loan has left but is over the 1000.00 balance.
		Assert.assertEquals("largerThanAvailableAmount", bid(borrow, "1500.00"));
	}

	/**
	 * Places a bid through the page bean for the logged-in user and returns the notify key that
	 * bid() set.
	 */
	private String bid(CylaVanBorrow borrow, String amount) {
		CylaVanBidBean bean = getUiBean(CylaVanBidBean.class);
		bean.setCurrentTime(_now);
		bean.getParams().put("brid", borrow.getId());
		bean.getParams().put("bidAmount", amount);
		bean.bid();
		return bean.getNotify();
	}
}
