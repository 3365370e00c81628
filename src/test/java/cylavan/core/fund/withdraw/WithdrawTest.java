/*
 * Covers withdrawals. A user with 1000.00 from an online recharge and a bound bank applies through
 * CylaVanWithdrawBean, which freezes the amount plus fee plus cost. An administrator then approves
 * the withdrawal and marks the transfer successful, or rejects it, or marks it failed. The second
 * test expects cancelled, rejected and failed withdrawals to return the frozen money, so the user
 * ends at 1000.00 with nothing frozen. Every bean call uses the fixed DAY as its current time, so
 * results do not depend on when the test runs.
 */
package cylavan.core.fund.withdraw;

import java.math.BigDecimal;
import java.util.Date;

import luna.core.bizz.basicdata.bank.LunaBank;
import luna.core.bizz.sys.sms.SmsDebug;
import luna.core.test.LoginUtil4Test;
import luna.data.hibernate.HibernateUtil;
import luna.util.DateUtil;

import org.junit.Assert;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

import cylavan.core.fund.FundTestUtil;
import cylavan.core.test.CylaVanAccountFundUtil;
import cylavan.core.test.CylaVanBankUtil;
import cylavan.core.test.CylaVanRechargeOnlineUtil;
import cylavan.core.test.CylaVanUserUtil;
import cylavan.core.test.CylaVanWithdrawUtil;
import cylavan.core.test.TestCaseCylaVanBase;
import cylavan.core.user.CylaVanUser;

public class WithdrawTest extends TestCaseCylaVanBase {

	/**
	 * DAY is today at 10:00:00, built from the date string plus a fixed time. It is computed once
	 * and shared by both tests and the apply helper.
	 */
	private static final Date DAY = DateUtil.getDate(DateUtil.getDateYearMonthDay(new Date()) + " 10:00:00");

	@Test
	public void userAppliesAdministratorsApproveAndTransfer() {
		FundTestUtil.addPayConfigs();
		FundTestUtil.systemAmountOrders();
		CylaVanUserUtil.SINGLETON.setPhone("13900004444").setTradePassword("trade-pw");
		CylaVanUser user = CylaVanUserUtil.SINGLETON.loginUserWithRealNameLocked();
		String password = CylaVanUserUtil.SINGLETON.getRawPassword();
		CylaVanRechargeOnlineUtil.recharge(user, password, "1000.00", DAY);
		LunaBank bank = CylaVanBankUtil.addBank(user, password);

		CylaVanWithdrawBean bean = getUiBeanStatic(CylaVanWithdrawBean.class);
		bean.setCurrentTime(DAY);
		// The minimum withdrawal must be 50.00, which is why 30.00 fails later.
		Assert.assertEquals(new BigDecimal("50.00"), bean.getWithdrawMinAmount());
		MockHttpServletRequest ajax = new MockHttpServletRequest("GET", "/luna_ajax.do");
		ajax.addParameter("amount", "200.00");
		String makeUp = getLogicServiceStatic(ICylaVanAjaxGetWithdrawAmountMakeUpLogic.class).getServletResponse(ajax, null);
		// The ajax fee lookup for 200.00 must report data and a fee of 2.00. The JSON is the
		// failure message.
		Assert.assertTrue(makeUp, makeUp.contains("\"hasdata\":\"true\"") && makeUp.contains("\"fee\":\"2.00\""));
		Assert.assertEquals("withdrawApplyOK", apply(bank, "200.00", "trade-pw"));
		CylaVanWithdraw withdraw = CylaVanWithdrawUtil.getLastestWithdraw(user.getId());
		// Frozen is amount + fee + cost read from the saved withdrawal, for example 200.00 + 2.00
		// + cost.
		BigDecimal frozen = withdraw.getAmount().add(withdraw.getFee()).add(withdraw.getCost());
		CylaVanAccountFundUtil.assertUserRechargeFund(user.getId(), new BigDecimal("1000.00").subtract(frozen), frozen);

		CylaVanUser admin = CylaVanUserUtil.SINGLETON.loginUser();
		LoginUtil4Test.login(admin, CylaVanUserUtil.SINGLETON.getRawPassword());
		CylaVanWithdrawUtil.auditConfirmWithdraw(withdraw.getId(), WithdrawAction.AUDIT_APPROVE, DAY);
		CylaVanWithdrawUtil.auditConfirmWithdraw(withdraw.getId(), WithdrawAction.TRANSFER_SUCCESS, DAY);
		Assert.assertEquals(WithdrawState.TRANSFERED, CylaVanWithdrawUtil.getLastestWithdraw(user.getId()).getState());
		// After a successful transfer, the available amount is unchanged and frozen drops to zero,
		// so the frozen money has left the account.
		CylaVanAccountFundUtil.assertUserRechargeFund(user.getId(), new BigDecimal("1000.00").subtract(frozen), BigDecimal.ZERO);
		// The phone set before login is the prefix of the latest SMS, so the user was told.
		Assert.assertTrue(SmsDebug.getLatestSentMessage().startsWith(user.getPhone() + ":"));
	}

	@Test
	public void mistakesThenCancelledRejectedAndFailedWithdrawalsGiveTheMoneyBack() {
		FundTestUtil.addPayConfigs();
		FundTestUtil.systemAmountOrders();
		CylaVanUserUtil.SINGLETON.setTradePassword("trade-pw");
		CylaVanUser user = CylaVanUserUtil.SINGLETON.loginUserWithRealNameLocked();
		String password = CylaVanUserUtil.SINGLETON.getRawPassword();
		CylaVanRechargeOnlineUtil.recharge(user, password, "1000.00", DAY);
		LunaBank bank = CylaVanBankUtil.addBank(user, password);

		// 30.00 is below the 50.00 minimum. A wrong trade password gives safePassowrdIncorrect.
		// 5000.00 is more than the 1000.00 available.
		Assert.assertEquals("withdrawAmountTooSmall", apply(bank, "30.00", "trade-pw"));
		Assert.assertEquals("safePassowrdIncorrect", apply(bank, "100.00", "wrong"));
		Assert.assertEquals("withdrawAmountError", apply(bank, "5000.00", "trade-pw"));
		// Three 100.00 withdrawals are applied. Their ids are kept in order: one to cancel, one to
		// reject, and one to approve and then fail.
		Long[] ids = new Long[3];
		for (int i = 0; i < ids.length; i++) {
			Assert.assertEquals("withdrawApplyOK", apply(bank, "100.00", "trade-pw"));
			ids[i] = CylaVanWithdrawUtil.getLastestWithdraw(user.getId()).getId();
		}
		Assert.assertEquals(3, getUiBeanStatic(CylaVanWithdrawListBean.class).getUserWithdraws().getItems().size());
		CylaVanWithdrawUtil.undoWithdraw(user, password, ids[0], DAY);

		CylaVanUser admin = CylaVanUserUtil.SINGLETON.loginUser();
		LoginUtil4Test.login(admin, CylaVanUserUtil.SINGLETON.getRawPassword());
		// After the user cancels the first withdrawal, the admin's audit list shows only the other
		// two.
		Assert.assertEquals(2, getUiBeanStatic(CylaVanWithdrawListBean.class).getSysWithdraws4Audit().getItems().size());
		CylaVanWithdrawUtil.auditConfirmWithdraw(ids[1], WithdrawAction.AUDIT_REJECT, DAY);
		CylaVanWithdrawUtil.auditConfirmWithdraw(ids[2], WithdrawAction.AUDIT_APPROVE, DAY);
		CylaVanWithdrawUtil.auditConfirmWithdraw(ids[2], WithdrawAction.TRANSFER_FAILED, DAY);
		// All three withdrawals returned their frozen money, so the fund is back to 1000.00 with
		// nothing frozen.
		CylaVanAccountFundUtil.assertUserRechargeFund(user.getId(), "1000.00", "0");
	}

	/**
	 * Concatenating the general notice and the trade-password notice lets one string compare cover
	 * an error reported in either place. The other notice must add nothing for the compare to
	 * match.
	 */
	private static String apply(LunaBank bank, String amount, String tradePassword) {
		CylaVanWithdrawBean bean = getUiBeanStatic(CylaVanWithdrawBean.class);
		bean.setCurrentTime(DAY);
		bean.getParams().put("withdrawBankId", bank.getId());
		bean.getParams().put("withdrawAmount", amount);
		bean.getParams().put("safePassowrd", tradePassword);
		bean.getParams().put("vcodePhone", bean.sendVcodePhoneTest());
		bean.applyWithdraw();
		HibernateUtil.clearSession();
		return bean.getNotify() + bean.getNotifySafePassword();
	}
}
