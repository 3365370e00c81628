/*
 * Tests TI loans from their creation to the end of bidding. An administrator sets the TI borrower
 * and makes a TI loan through CylaVanBorrowTiBean, each call confirmed by a phone code the bean
 * itself sends. A lender must bid his whole experience amount, and TiBorrowTask later pays the
 * loan off. A second test drives the activity handler over the hours of one day and lets the task
 * expire the unbought loan. configBorrowerTi is shared by both tests and does nothing once a TI
 * borrower exists.
 */
package cylavan.core.borrowing.borrow.ti;

import java.util.Date;
import java.util.List;

import luna.core.LunaApp;
import luna.core.bizz.test.LunaOptionUtil;
import luna.core.test.LoginUtil4Test;
import luna.util.DateUtil;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

import cylavan.core.activity.CylaVanActivity;
import cylavan.core.activity.CylaVanActivityBean;
import cylavan.core.borrowing.bid.CylaVanBidBean;
import cylavan.core.borrowing.borrow.BorrowState;
import cylavan.core.borrowing.borrow.CylaVanBorrow;
import cylavan.core.borrowing.plan.AfterLoanTestUtil;
import cylavan.core.test.CylaVanAccountFundUtil;
import cylavan.core.test.CylaVanAuthUtil;
import cylavan.core.test.CylaVanBidUtil;
import cylavan.core.test.CylaVanBorrowUtil;
import cylavan.core.test.CylaVanRechargeOnlineUtil;
import cylavan.core.test.CylaVanUserUtil;
import cylavan.core.test.TestCaseCylaVanBase;
import cylavan.core.user.CylaVanUser;

public class TiBorrowTest extends TestCaseCylaVanBase {

	@Before
	public void prepare() {
		// Runs the shared after-loan set-up once per class and adds the R_TI_BORROWER authority if
		// it is absent.
		AfterLoanTestUtil.prepare(getClass());
		CylaVanAuthUtil.insertAuthorityIf("R_TI_BORROWER");
	}

	private ICylaVanBorrowTiLogic logic() {
		return getLogicService(ICylaVanBorrowTiLogic.class);
	}

	/**
	 * Logs in a new user, logs in again with the raw password, and grants R_ADMIN and
	 * R_MAKE_BORROW_TI so the TI bean calls are allowed.
	 */
	private static void loginAdmin() {
		CylaVanUser admin = CylaVanUserUtil.SINGLETON.loginUser();
		LoginUtil4Test.login(admin, CylaVanUserUtil.SINGLETON.getRawPassword());
		CylaVanAuthUtil.grantAuth(admin, "R_ADMIN");
		CylaVanAuthUtil.grantAuth(admin, "R_MAKE_BORROW_TI");
	}

	/** the TI borrower (once per class), set by an administrator through the bean, with money for the interest */
	private void configBorrowerTi(Date time) {
		// Skips the whole set-up when a TI borrower is already configured.
		if (logic().getBorrowerTi() != null) {
			return;
		}
		// The TI borrower is given 3000.00 at time, the money the doc comment says is for the
		// interest.
		CylaVanUser tiBorrower = CylaVanUserUtil.SINGLETON.loginUser("3000.00", time);
		loginAdmin();
		// The same request runs twice: the first call sets the borrower, and the second must
		// answer hasTiBorrowAlready, so the borrower cannot be set a second time.
		for (String notify : new String[] { "configBorrowerTiOK", "hasTiBorrowAlready" }) {
			CylaVanBorrowTiBean bean = getUiBean(CylaVanBorrowTiBean.class);
			bean.refreshLoginUser();
			bean.setCurrentTime(time);
			bean.getRequestEnv().addParam("user", tiBorrower.getUsername());
			// The bean sends a phone code, and that code is passed back as vcodePhone, as
			// makeTiBorrow below also requires.
			bean.getParams().put("vcodePhone", bean.sendVcodePhoneTest());
			bean.configBorrowerTi();
			Assert.assertEquals(notify, bean.getNotify());
		}
		Assert.assertEquals(tiBorrower.getId(), logic().getBorrowerTi().getId());
	}

	@Test
	public void adminMakesATiLoanLendersBidTheirWholeExperienceTheTaskSettlesIt() {
		Date time = new Date();
		configBorrowerTi(time);
		loginAdmin();
		CylaVanBorrowTiBean bean = getUiBean(CylaVanBorrowTiBean.class);
		bean.setCurrentTime(time);
		bean.getParams().put("vcodePhone", bean.sendVcodePhoneTest());
		bean.makeTiBorrow();
		Assert.assertEquals("makeTiBorrowOK", bean.getNotify());
		List<CylaVanBorrow> bidding = logic().getBiddingTiBorrows();
		// Exactly one TI loan is expected in bidding after makeTiBorrow.
		Assert.assertEquals(1, bidding.size());
		CylaVanBorrow borrow = bidding.get(0);

		CylaVanUser lender = CylaVanUserUtil.SINGLETON.loginUserWithRealNameLocked();
		String password = CylaVanUserUtil.SINGLETON.getRawPassword();
		CylaVanAccountFundUtil.giftExperienceAmount(lender, "1000.00", time);
		LoginUtil4Test.login(lender, password);
		CylaVanBidBean bidBean = getUiBean(CylaVanBidBean.class);
		bidBean.setCurrentTime(time);
		bidBean.getParams().put("brid", borrow.getId());
		bidBean.getParams().put("bidAmount", "500.00");
		bidBean.bid();
		// A 500.00 bid against a 1000.00 experience amount is refused, so the successful bid that
		// follows uses the full 1000.00.
		Assert.assertEquals("mustBidAllExperienceAmount", bidBean.getNotify());
		CylaVanBidUtil.bid(lender, password, borrow.getId(), "1000.00");

		// Sixty-one minutes after time, the task is expected to have paid the loan off. The
		// lender's experience fund is then checked and his available amount must be above zero.
		LunaApp.SINGLETON.getSpringContext().getBean(TiBorrowTask.class).doAction(DateUtil.addMin(time, 61));
		Assert.assertEquals(BorrowState.PAY_OFF, CylaVanBorrowUtil.get(borrow.getId()).getBorrowState());
		CylaVanAccountFundUtil.assertUserExperienceFund(lender.getId(), "1000.00", "0.00");
		Assert.assertTrue(CylaVanAccountFundUtil.getUserAvailableAmount(lender.getId()).signum() > 0);
	}

	@Test
	public void theActivityHandlerMakesOneTiLoanADayFromTheFirstHourUnboughtItExpires() {
		// day is the start of tomorrow, and the option sets the first hour for TI loans to 10.
		Date day = DateUtil.addDays(DateUtil.getDayBegin(new Date()), 1);
		LunaOptionUtil.updateOption("data_ti_borrow_first_hour", 10);
		// the seeded TI activity (CylaVanActivityBean.ACTIVITY_BORROW_TI_ID) whose handler ActivityTask runs
		CylaVanActivity activity = new CylaVanActivity();
		activity.setCylaVanActivityId(CylaVanActivityBean.ACTIVITY_BORROW_TI_ID);
		configBorrowerTi(day);
		TiBorrowActivityHandler handler = LunaApp.SINGLETON.getSpringContext().getBean(TiBorrowActivityHandler.class);

		// Called at hour 9 the handler makes no loan, at hour 10 it makes one, and at hour 11 it
		// makes none because that day's loan already exists.
		Assert.assertEquals(0, handler.handle(activity, null, DateUtil.addHour(day, 9)));
		Assert.assertEquals(1, handler.handle(activity, null, DateUtil.addHour(day, 10)));
		Assert.assertEquals(0, handler.handle(activity, null, DateUtil.addHour(day, 11)));
		CylaVanBorrow borrow = logic().getBiddingTiBorrows().get(0);
		// At hour 12 nobody has bid on the loan, and the task moves it to BIDDING_EXPRIE.
		LunaApp.SINGLETON.getSpringContext().getBean(TiBorrowTask.class).doAction(DateUtil.addHour(day, 12));
		Assert.assertEquals(BorrowState.BIDDING_EXPRIE, CylaVanBorrowUtil.get(borrow.getId()).getBorrowState());
	}
}
