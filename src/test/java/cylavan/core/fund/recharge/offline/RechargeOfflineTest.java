/*
 * Runs offline recharges end to end through CylaVanRechargeOfflineBean. In the first test, a
 * helper recharges a user, and the test checks the recharge fund, the common-fund reward and an
 * SMS. In the second, an administrator files a recharge for a user, audits it and credits it. The
 * user then applies alone, and the administrator rejects that application. The helpers apply and
 * audit each use a fresh bean and clear the Hibernate session afterwards, so latest reads the
 * saved row. Whoever logged in last is the acting user, so the order of login calls decides who
 * each bean acts for.
 */
package cylavan.core.fund.recharge.offline;

import java.math.BigDecimal;
import java.util.Date;

import luna.core.bizz.auditing.AuditState;
import luna.core.bizz.basicdata.bank.LunaBank;
import luna.core.test.LoginUtil4Test;
import luna.data.hibernate.HibernateUtil;

import luna.core.bizz.sys.sms.SmsDebug;

import org.junit.Assert;
import org.junit.Test;

import cylavan.core.fund.FundTestUtil;
import cylavan.core.test.CylaVanAccountFundUtil;
import cylavan.core.test.CylaVanAuthUtil;
import cylavan.core.test.CylaVanRechargeOfflineUtil;
import cylavan.core.test.CylaVanUserUtil;
import cylavan.core.test.TestCaseCylaVanBase;
import cylavan.core.user.CylaVanUser;

public class RechargeOfflineTest extends TestCaseCylaVanBase {

	@Test
	public void userAppliesAdminAuditsAndCreditsWithReward() {
		FundTestUtil.insertLongAuthorities();
		CylaVanUserUtil.SINGLETON.setPhone("13900002222");
		CylaVanUser user = CylaVanUserUtil.SINGLETON.loginUserWithRealNameLocked();
		String password = CylaVanUserUtil.SINGLETON.getRawPassword();
		// The helper runs the whole offline flow for 20000.00 dated now. The assertions expect
		// 20000.00 available and 0 frozen in the recharge fund, plus 20.00 in the common fund,
		// which is one thousandth of the amount here.
		CylaVanRechargeOfflineUtil.recharge(user, password, "20000.00", new Date());
		CylaVanAccountFundUtil.assertUserRechargeFund(user.getId(), "20000.00", "0");
		CylaVanAccountFundUtil.assertUserCommonFund(user.getId(), "20.00", "0");
		// the user is told by SMS
		Assert.assertTrue(SmsDebug.getLatestSentMessage().startsWith(user.getPhone() + ":"));
	}

	@Test
	public void adminFilesOneForAUserAndRejectsAnother() {
		FundTestUtil.insertLongAuthorities();
		CylaVanUserUtil.SINGLETON.setPhone("13900003333");
		CylaVanUser user = CylaVanUserUtil.SINGLETON.loginUserWithRealNameLocked();
		String password = CylaVanUserUtil.SINGLETON.getRawPassword();
		CylaVanUser admin = CylaVanUserUtil.SINGLETON.loginUser();
		String adminPassword = CylaVanUserUtil.SINGLETON.getRawPassword();
		// The three grants cover system-filed recharges, offline auditing and offline recharging.
		// The admin logs in again afterwards, so the next calls run in an admin session.
		for (String key : new String[] { "R_RECHARGE_SYS", "R_AUDIT_RECHARGE_OFFLINE", "R_RECHARGE_OFFLINE" }) {
			CylaVanAuthUtil.grantAuth(admin, key);
		}
		LoginUtil4Test.login(admin, adminPassword);
		// The bank added here with the TRUE flag is the one the user later names in apply, so its
		// id must be valid.
		LunaBank bank = CylaVanRechargeOfflineUtil.addRechargeOfflineBank(Boolean.TRUE);

		LoginUtil4Test.login(admin, adminPassword);
		CylaVanRechargeOfflineBean bean = getUiBeanStatic(CylaVanRechargeOfflineBean.class);
		// The target user is passed by username as a request parameter. The amount goes on the
		// bound entity, and the note goes in params.
		bean.getRequestEnv().addParam("user", user.getUsername());
		bean.getLunaRechargeOffline().setAmount(new BigDecimal("500.00"));
		bean.getParams().put("applyNote", "cash at the desk");
		bean.applyRechargeOfflineBySys();
		Assert.assertEquals("applyRechargeOfflineOK", bean.getNotify());
		// The user's newest recharge is the one just filed. Auditing it with the pending result
		// string returns that same string as the notice.
		Long filed = latest(user).getId();
		Assert.assertEquals("待充值", audit(filed, "待充值"));
		bean = getUiBeanStatic(CylaVanRechargeOfflineBean.class);
		bean.getParams().put("rechargeOfflineId", filed);
		bean.doRechargeOffline(); // filed by an administrator: no phone code
		Assert.assertEquals("rechargeOfflineOK", bean.getNotify());
		// Crediting the filed recharge leaves 500.00 available and nothing frozen.
		CylaVanAccountFundUtil.assertUserRechargeFund(user.getId(), "500.00", "0");

		LoginUtil4Test.login(user, password);
		// The same date with slashes fails as tradeDateError, and bank id -1 fails as bankIdError.
		// Only the dashed date with the real bank id is applied, as a 300.00 recharge.
		Assert.assertEquals("tradeDateError", apply(bank.getId(), "2024/01/02"));
		Assert.assertEquals("bankIdError", apply(-1L, "2024-01-02"));
		Assert.assertEquals("applyRechargeOfflineOK", apply(bank.getId(), "2024-01-02"));
		LoginUtil4Test.login(admin, adminPassword);
		// Rejecting returns the reject string as the notice and sets the record to REJECT.
		Assert.assertEquals("已拒绝", audit(latest(user).getId(), "已拒绝"));
		Assert.assertEquals(AuditState.REJECT, latest(user).getState());
		Assert.assertTrue(SmsDebug.getLatestSentMessage().startsWith(user.getPhone() + ":"));
		// The fund is still 500.00, so the rejected 300.00 credited nothing.
		CylaVanAccountFundUtil.assertUserRechargeFund(user.getId(), "500.00", "0");
	}

	/**
	 * Applies a fixed 300.00 with trade code T-1, so each case differs only in the bank id and the
	 * date string.
	 */
	private static String apply(Long bankId, String tradeDate) {
		CylaVanRechargeOfflineBean bean = getUiBeanStatic(CylaVanRechargeOfflineBean.class);
		bean.getLunaRechargeOffline().setBankId(bankId);
		bean.getLunaRechargeOffline().setAmount(new BigDecimal("300.00"));
		bean.getLunaRechargeOffline().setTradeCode("T-1");
		bean.getParams().put("tradeDate", tradeDate);
		bean.applyRechargeOffline();
		HibernateUtil.clearSession();
		return bean.getNotify();
	}

	/**
	 * Audits the recharge with the given id and result string, using a fixed note. It returns the
	 * bean's notice after clearing the session.
	 */
	private static String audit(Long id, String result) {
		CylaVanRechargeOfflineBean bean = getUiBeanStatic(CylaVanRechargeOfflineBean.class);
		bean.getParams().put("auditingId", id);
		bean.getParams().put("auditingResult", result);
		bean.getParams().put("auditingNote", "checked the bank");
		bean.auditing();
		HibernateUtil.clearSession();
		return bean.getNotify();
	}

	/**
	 * Orders the user's offline recharges by created date, descending, so getEntity gives the
	 * newest one.
	 */
	private static CylaVanRechargeOffline latest(CylaVanUser user) {
		CylaVanRechargeOfflineCondition cd = new CylaVanRechargeOfflineCondition();
		cd.eqUserId(user.getId());
		cd.orderByDescCreatedDate();
		return getLogicServiceStatic(ICylaVanRechargeOfflineLogic.class).getEntity(cd);
	}
}
