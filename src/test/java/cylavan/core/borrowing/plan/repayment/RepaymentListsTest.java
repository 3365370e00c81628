/*
 * Checks that the repayment list bean sorts the three instalments of one loan into repaid, overdue
 * and pending lists, and that the borrow list shows the disbursed borrow. Instalment 1 is repaid,
 * the borrower is drained, and instalment 2 is expired directly, so each list should hold exactly
 * one plan. Lists are compared as id lists built by the ids helper.
 */
package cylavan.core.borrowing.plan.repayment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import luna.core.test.LoginUtil4Test;
import luna.data.IEntity;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

import cylavan.core.borrowing.borrow.CylaVanBorrow;
import cylavan.core.borrowing.borrow.list.misc.CylaVanBorrowListMiscBean;
import cylavan.core.borrowing.plan.AfterLoanTestUtil;
import cylavan.core.borrowing.plan.AfterLoanTestUtil.Loan;
import cylavan.core.borrowing.plan.repayment.list.CylaVanRepaymentPlanListBean;
import cylavan.core.test.CylaVanRepaymentPlanUtil;
import cylavan.core.test.TestCaseCylaVanBase;

public class RepaymentListsTest extends TestCaseCylaVanBase {

	@Before
	public void prepare() {
		AfterLoanTestUtil.prepare(getClass());
	}

	/**
	 * Maps entities to their ids in order, so that lists are compared by id rather than by entity
	 * equality.
	 */
	private static List<Long> ids(List<? extends IEntity> entities) {
		List<Long> ids = new ArrayList<>();
		for (IEntity e : entities) {
			ids.add(e.getId());
		}
		return ids;
	}

	@Test
	public void pendingRepaidOverdueThisWeekAndAllBorrows() {
		Date time = new Date();
		Loan loan = AfterLoanTestUtil.disbursedLoan(time);
		CylaVanRepaymentPlan plan1 = CylaVanRepaymentPlanUtil.getPlan(loan.borrow.getId(), 1);
		CylaVanRepaymentPlan plan2 = CylaVanRepaymentPlanUtil.getPlan(loan.borrow.getId(), 2);
		CylaVanRepaymentPlan plan3 = CylaVanRepaymentPlanUtil.getPlan(loan.borrow.getId(), 3);
		LoginUtil4Test.login(loan.borrower, loan.borrowerPassword);
		Assert.assertEquals("repayOK", RepayTest.repay(plan1.getId(), plan1.getCapital().add(plan1.getInterest()).toString(), time));
		AfterLoanTestUtil.drain(loan.borrower, loan.borrowerPassword, time);
		// Expires instalment 2 through the util directly instead of running the expire task.
		CylaVanRepaymentPlanUtil.expirePlan(plan2.getId());

		CylaVanRepaymentPlanListBean bean = getUiBean(CylaVanRepaymentPlanListBean.class);
		Assert.assertEquals(ids(Arrays.asList(plan1)), ids(bean.getPlansRepaid().getItems()));
		Assert.assertEquals(ids(Arrays.asList(plan2)), ids(bean.getPlansOverdue().getItems()));
		List<CylaVanRepaymentPlan> pending = bean.getPlansRepayPending().getItems();
		Assert.assertEquals(ids(Arrays.asList(plan3)), ids(pending));
		// A pending item's wrapper carries the borrower's available amount, set even though the
		// account was drained.
		Assert.assertNotNull(((CylaVanRepaymentPlanWrapper) pending.get(0).getEntityWrapper()).getAvailableAmount());
		// All three plans are counted in total, while the latest list holds none of them at this
		// time.
		Assert.assertEquals(3, bean.getAllRepaymentPlans().getTotalCount());
		Assert.assertEquals(0, bean.getRepaymentPlansLatest().getTotalCount());

		CylaVanBorrowListMiscBean borrows = getUiBean(CylaVanBorrowListMiscBean.class);
		// The ptype value is passed as it stands; with it the list must hold just this loan's
		// borrow.
		borrows.getRequestEnv().addParam("ptype", "-77");
		List<CylaVanBorrow> success = borrows.getAllBorrows().getItems();
		Assert.assertEquals(ids(Arrays.asList(loan.borrow)), ids(success));
	}
}
