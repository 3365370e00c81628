/*
 * Tests the loan form beans: a borrower's four configuration steps plus risk info, the minimum
 * amount check, and staff edits of a bidding loan. The main test configures a draft step by step
 * and checks each step's OK notify. It then tries the risk step as another user, sets the risk
 * info as the borrower, and submits the draft through the audit bean. Finally it checks that the
 * stored loan is BIDDING and that its description and risk note were kept. act dispatches a step
 * number to the matching configure method and returns the notify.
 */
package cylavan.core.borrowing.borrow;

import java.math.BigDecimal;
import java.util.Date;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

import cylavan.core.borrowing.LoansTestData;
import cylavan.core.borrowing.borrow.desc.CylaVanBorrowDescription;
import cylavan.core.borrowing.borrow.desc.CylaVanBorrowDescriptionCondition;
import cylavan.core.borrowing.borrow.desc.ICylaVanBorrowDescriptionLogic;
import cylavan.core.borrowing.borrow.state.audit.CylaVanBorrowAuditBean;
import cylavan.core.borrowing.calculator.InterestCalculationType;
import cylavan.core.test.CylaVanAuthUtil;
import cylavan.core.test.CylaVanBorrowUtil;
import cylavan.core.test.CylaVanBorrowerDataUtil;
import cylavan.core.test.CylaVanUserUtil;
import cylavan.core.test.TestCaseCylaVanBase;
import cylavan.core.user.CylaVanUser;
import cylavan.core.user.CylaVanUserState;
import luna.core.test.LoginUtil4Test;
import luna.data.hibernate.HibernateUtil;

public class CylaVanBorrowBeanTest extends TestCaseCylaVanBase {

	@Before
	public void prepare() throws Exception {
		LoansTestData.prepare();
	}

	@Test
	public void fourStepsRiskInfoAndSubmitOpenTheLoan() {
		CylaVanUser borrower = CylaVanUserUtil.SINGLETON.loginUserWithRealNameLocked();
		String password = CylaVanUserUtil.SINGLETON.getRawPassword();
		// Makes the logged-in user a common borrower before any loan step is attempted.
		CylaVanBorrowerDataUtil.makeUserBorrower(borrower.getId(), CylaVanUserState.isCommonBorrower);

		CylaVanBorrowBean bean = getUiBean(CylaVanBorrowBean.class);
		bean.getBorrow().setBorrowType(BorrowType.XIN);
		bean.getBorrow().setInterestCalculationType(InterestCalculationType.AVERAGE_MONTH);
		// Step 1 takes the loan type and interest calculation type. Step 2 takes amount, rate and
		// term, step 3 bid days and bid limits, and step 4 the title and the borrowDescription
		// param.
		Assert.assertEquals("configBorrowStep1OK", act(bean, 1));

		bean = getUiBean(CylaVanBorrowBean.class);
		bean.getBorrow().setAmount(new BigDecimal("2000.00"));
		bean.getBorrow().setRate(new BigDecimal("0.2000"));
		bean.getBorrow().setTimeCount(3);
		Assert.assertEquals("configBorrowStep2OK", act(bean, 2));

		bean = getUiBean(CylaVanBorrowBean.class);
		bean.getBorrow().setBidDays(3);
		bean.getBorrow().setMinBidAmount(new BigDecimal("50.00"));
		bean.getBorrow().setMaxBidAmount(new BigDecimal("2000.00"));
		Assert.assertEquals("configBorrowStep3OK", act(bean, 3));

		bean = getUiBean(CylaVanBorrowBean.class);
		bean.getBorrow().setTitle("周转借款");
		bean.getParams().put("borrowDescription", "<p>用于周转</p>");
		Assert.assertEquals("configBorrowStep4OK", act(bean, 4));

		// another member who opens this draft by the borrower's name may not set its risk info
		CylaVanUserUtil.SINGLETON.loginUser();
		bean = getUiBean(CylaVanBorrowBean.class);
		// The user param names the borrower, and the expected noAuth shows that a different login
		// user is refused the borrower's draft.
		bean.getRequestEnv().addParam("user", borrower.getName());
		bean.getBorrowDescription4Risk().setRiskNote("别人的");
		bean.configRisk();
		Assert.assertEquals("noAuth", bean.getNotify());
		// Logs the borrower back in with the raw password kept right after the first login.
		LoginUtil4Test.login(borrower, password);

		bean = getUiBean(CylaVanBorrowBean.class);
		bean.getBorrowDescription4Risk().setRiskNote("风险可控");
		bean.getBorrowDescription4Risk().setCounterGuarantee("房产");
		bean.configRisk();
		Assert.assertEquals("borrowRiskInfoOK", bean.getNotify());
		// The loan id is read from the bean after configRisk, once the draft has been saved.
		Long borrowId = bean.getBorrow().getId();

		CylaVanBorrowAuditBean auditBean = getUiBean(CylaVanBorrowAuditBean.class);
		auditBean.submitDraftBorrow();
		Assert.assertEquals("submitDraftOK", auditBean.getNotify());

		HibernateUtil.clearSession();
		// The loan is expected to be BIDDING right after submitDraftBorrow, with no audit step in
		// between.
		Assert.assertEquals(BorrowState.BIDDING, getLogicService(ICylaVanBorrowLogic.class).getEntity(borrowId).getBorrowState());
		CylaVanBorrowDescriptionCondition cd = new CylaVanBorrowDescriptionCondition();
		// The description is looked up by the loan id used as its root id.
		cd.querybyRootId(borrowId);
		CylaVanBorrowDescription description = getLogicService(ICylaVanBorrowDescriptionLogic.class).getEntity(cd);
		Assert.assertEquals("<p>用于周转</p>", description.getDescription());
		Assert.assertEquals("风险可控", description.getRiskNote());
	}

	@Test
	public void amountBelowTheMinimumIsRefused() {
		CylaVanUser borrower = CylaVanUserUtil.SINGLETON.loginUserWithRealNameLocked();
		CylaVanBorrowerDataUtil.makeUserBorrower(borrower.getId(), CylaVanUserState.isCommonBorrower);
		CylaVanBorrowBean bean = getUiBean(CylaVanBorrowBean.class);
		bean.getBorrow().setBorrowType(BorrowType.XIN);
		bean.getBorrow().setInterestCalculationType(InterestCalculationType.AVERAGE_MONTH);
		act(bean, 1);

		bean = getUiBean(CylaVanBorrowBean.class);
		// 500.00 is expected to fall below the minimum amount for step 2, giving
		// borrowAmountTooSmall.
		bean.getBorrow().setAmount(new BigDecimal("500.00"));
		bean.getBorrow().setRate(new BigDecimal("0.2000"));
		bean.getBorrow().setTimeCount(3);
		Assert.assertEquals("borrowAmountTooSmall", act(bean, 2));
	}

	@Test
	public void staffEditABiddingLoanButNotItsAmount() {
		CylaVanBorrow borrow = CylaVanBorrowUtil.SINGLETON.submitDraftBorrow2BiddingEx(new Date());
		CylaVanUser staff = CylaVanUserUtil.SINGLETON.loginUser();
		// A different user, granted R_MODIFY_BORROW, edits a loan that is already in bidding.
		CylaVanAuthUtil.grantAuth(staff, "R_MODIFY_BORROW");

		CylaVanBorrowModifyBean bean = getUiBean(CylaVanBorrowModifyBean.class);
		bean.refreshLoginUser();
		// brid selects the loan that the modify bean edits.
		bean.getRequestEnv().addParam("brid", borrow.getId().toString());
		bean.getBorrow().setTitle("改过的标题");
		Assert.assertEquals("configBorrowStep4OK", act(bean, 4));

		bean = getUiBean(CylaVanBorrowModifyBean.class);
		bean.getBorrow().setAmount(new BigDecimal("3000.00"));
		// Changing the amount in step 2 is refused with cannotModifyBorrow, while the title change
		// in step 4 succeeded. The reload confirms that the new title was stored.
		Assert.assertEquals("cannotModifyBorrow", act(bean, 2));

		HibernateUtil.clearSession();
		Assert.assertEquals("改过的标题", getLogicService(ICylaVanBorrowLogic.class).getEntity(borrow.getId()).getTitle());
	}

	/**
	 * Runs one configure step and returns the bean's notify key, and any step other than 1 to 3
	 * runs step 4. It also takes CylaVanBorrowModifyBean instances, which therefore extend
	 * CylaVanBorrowBean.
	 */
	private String act(CylaVanBorrowBean bean, int step) {
		switch (step) {
		case 1: bean.configBorrowStep1(); break;
		case 2: bean.configBorrowStep2(); break;
		case 3: bean.configBorrowStep3(); break;
		default: bean.configBorrowStep4();
		}
		return bean.getNotify();
	}
}
