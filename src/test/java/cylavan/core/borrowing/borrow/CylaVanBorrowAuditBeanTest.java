/*
 * Tests the audit bean that moves a submitted DAN loan on from the PRE_AUDI_1 step, covering
 * approval with a part count, rejection, and approval with a bid time. Each test submits a draft
 * loan through CylaVanBorrowUtil. It builds the audit bean with auditBean, calls auditing(), and
 * checks the notify key and the state the loan ends in. Before reloading entities,
 * HibernateUtil.clearSession is called so that the checks read the stored state.
 */
package cylavan.core.borrowing.borrow;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

import cylavan.core.borrowing.LoansTestData;
import cylavan.core.borrowing.borrow.list.auditing.CylaVanBorrowListAuditingBean;
import cylavan.core.borrowing.borrow.state.audit.CylaVanBorrowAuditBean;
import cylavan.core.test.CylaVanBorrowAuditConfigUtil;
import cylavan.core.test.CylaVanBorrowUtil;
import cylavan.core.test.TestCaseCylaVanBase;
import luna.data.hibernate.HibernateUtil;
import luna.util.DateUtil;

public class CylaVanBorrowAuditBeanTest extends TestCaseCylaVanBase {

	private final Date _now = new Date();

	@Before
	public void preAuditStepOfGuaranteedLoans() throws Exception {
		LoansTestData.prepare();
		// Each test starts from the DAN audit step at PRE_AUDI_1, which is the state a newly
		// submitted draft is expected to reach.
		CylaVanBorrowAuditConfigUtil.resetAuditStepAvailable(BorrowType.DAN, BorrowState.PRE_AUDI_1);
	}

	@Test
	public void approvalSplitsTheLoanAndOpensItsFirstPart() {
		CylaVanBorrow borrow = CylaVanBorrowUtil.SINGLETON.setAmount(new BigDecimal("2000.00")).submitDraftBorrowEx(_now);
		Assert.assertEquals(BorrowState.PRE_AUDI_1, borrow.getBorrowState());
		// The new loan must also appear in the first pre-audit list of the auditing list bean.
		Assert.assertTrue(getUiBean(CylaVanBorrowListAuditingBean.class).getBorrowsPreAuth1().getItems().stream().anyMatch(b -> b.getId().equals(borrow.getId())));

		CylaVanBorrowAuditBean bean = auditBean(borrow, "审核通过");
		// With borrowCount 2, the 2000.00 loan is split into two parts. The asserts below expect
		// the first part in BIDDING and the second in BID_PENDING with 1000.
		bean.getParams().put("borrowCount", "2");
		bean.auditing();
		Assert.assertEquals("auditBorrowOK", bean.getNotify());

		HibernateUtil.clearSession();
		CylaVanBorrowCondition cd = new CylaVanBorrowCondition();
		// Parts are found by their root borrow id, oldest first, so index 0 is the first part
		// created.
		cd.eqRootBorrowId(borrow.getId());
		cd.orderByAscCreatedDate();
		List<CylaVanBorrow> parts = getLogicService(ICylaVanBorrowLogic.class).getItems(cd);
		Assert.assertEquals(2, parts.size());
		Assert.assertEquals(BorrowState.BIDDING, parts.get(0).getBorrowState());
		Assert.assertEquals(BorrowState.BID_PENDING, parts.get(1).getBorrowState());
		Assert.assertEquals(0, new BigDecimal("1000").compareTo(parts.get(1).getAmount()));
	}

	@Test
	public void rejectionEndsTheLoanAndOnlyTheCodesCaptionsAreResults() {
		CylaVanBorrow borrow = CylaVanBorrowUtil.SINGLETON.submitDraftBorrowEx(_now);
		CylaVanBorrowAuditBean bean = auditBean(borrow, "已同意");
		// A result that is not one of the accepted captions is refused with auditingResultError,
		// and the same loan can still be audited afterwards.
		bean.auditing();
		Assert.assertEquals("auditingResultError", bean.getNotify());

		bean = auditBean(borrow, "审核拒绝");
		bean.auditing();
		Assert.assertEquals("auditBorrowOK", bean.getNotify());
		Assert.assertEquals(BorrowState.AUDI_REJECT, CylaVanBorrowUtil.get(borrow.getId()).getBorrowState());
	}

	@Test
	public void approvalWithABidTimeWaitsForThePendingTask() {
		CylaVanBorrow borrow = CylaVanBorrowUtil.SINGLETON.submitDraftBorrowEx(_now);
		CylaVanBorrowAuditBean bean = auditBean(borrow, "审核通过");
		// The bid time is two hours after _now and is passed to the bean as separate date, hour
		// and minute fields.
		Date bidTime = DateUtil.addHour(_now, 2);
		bean.setHasBidTime(true);
		bean.setBidYearMonthDay(DateUtil.getDateYearMonthDay(bidTime));
		bean.setBidHour(DateUtil.getHour(bidTime));
		bean.setBidMinute(DateUtil.getMinute(bidTime));
		bean.auditing();
		Assert.assertEquals("auditBorrowOK", bean.getNotify());
		Assert.assertEquals(BorrowState.BID_PENDING, CylaVanBorrowUtil.get(borrow.getId()).getBorrowState());

		// At _now the pending task is expected to return 0 because the bid time is still ahead.
		// Three hours later it is past the bid time, so the task returns 1 and the loan is in
		// BIDDING.
		Assert.assertEquals(0, new BorrowBidPending2BiddingTask().doAction(_now));
		Assert.assertEquals(1, new BorrowBidPending2BiddingTask().doAction(DateUtil.addHour(_now, 3)));
		HibernateUtil.clearSession();
		Assert.assertEquals(BorrowState.BIDDING, getLogicService(ICylaVanBorrowLogic.class).getEntity(borrow.getId()).getBorrowState());
	}

	/**
	 * Builds a fresh audit bean whose clock is fixed to _now and whose logged-in user is granted
	 * audit rights for this loan. It then puts the loan id, the loan's current state and the
	 * result caption into the params that auditing() reads.
	 */
	private CylaVanBorrowAuditBean auditBean(CylaVanBorrow borrow, String result) {
		CylaVanBorrowAuditBean bean = getUiBean(CylaVanBorrowAuditBean.class);
		bean.setCurrentTime(_now);
		CylaVanBorrowAuditConfigUtil.grantAuditAuth2LoginUser(bean, borrow.getId());
		bean.getParams().put("auditingId", borrow.getId());
		bean.getParams().put("preAuditState", borrow.getBorrowStateInt());
		bean.getParams().put("auditingResult", result);
		return bean;
	}
}
