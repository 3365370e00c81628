/*
 * Tests VIP membership. A user pays the fee through its service, renews inside the renewal window,
 * and the expiry task moves it from the first year to the renewal and then ends its membership.
 * Further tests cover an application without money, a gift by an administrator, and the authority
 * needed to set the VIP rule address. vipBean fixes the bean's current time, so window checks use
 * the given date. fund writes an available balance straight into the common account.
 */
package cylavan.core.user.vip;

import java.math.BigDecimal;
import java.util.Date;

import luna.core.test.LoginUtil4Test;
import luna.util.DateUtil;

import org.junit.Assert;
import org.junit.Test;

import cylavan.core.fund.account.common.CylaVanAccountCommon;
import cylavan.core.fund.account.common.ICylaVanAccountCommonLogic;
import cylavan.core.fund.account.sum.ICylaVanAccountAmountSumLogic;
import cylavan.core.test.CylaVanAccountFundUtil;
import cylavan.core.test.CylaVanServiceUtil;
import cylavan.core.test.CylaVanUserUtil;
import cylavan.core.test.CylaVanVipUtil;
import cylavan.core.test.SeedRows;
import cylavan.core.test.TestCaseCylaVanBase;
import cylavan.core.user.amountorder.CylaVanUserAmountOrder;
import cylavan.core.user.CylaVanUser;
import cylavan.core.user.service.bonus.CylaVanServiceBonusBean;

public class VipTest extends TestCaseCylaVanBase {

	private CylaVanVipBean vipBean(Date time) {
		CylaVanVipBean bean = getUiBean(CylaVanVipBean.class);
		bean.setCurrentTime(time);
		return bean;
	}

	/** Puts money in the user's common account. */
	private void fund(CylaVanUser user, String amount) {
		ICylaVanAccountCommonLogic commonLogic = getLogicService(ICylaVanAccountCommonLogic.class);
		CylaVanAccountCommon account = commonLogic.getAccountAmountDataIfTX(user.getId());
		account.setAvailableAmount(new BigDecimal(amount));
		commonLogic.saveEntityTX(account);
		// The amount sum is cached per user, so it is reset to make the next check see the new
		// balance.
		getLogicService(ICylaVanAccountAmountSumLogic.class).resetCache(user.getId());
	}

	@Test
	public void userPaysVipRenewsInItsWindowAndExpires() throws Exception {
		// Seeds the amount-order rows before any payment is made.
		SeedRows.insert(CylaVanUserAmountOrder.class);
		Date time = DateUtil.getDate("2026-03-10 10:00:00");
		CylaVanUser user = CylaVanUserUtil.SINGLETON.loginUser();
		String password = CylaVanUserUtil.SINGLETON.getRawPassword();
		// 300.00 covers two payments: the first leaves 180.00 and the renewal leaves 60.00, so
		// each costs 120.00.
		fund(user, "300.00");
		CylaVanUser service = CylaVanUserUtil.SINGLETON.loginUserWithRealNameLocked();
		String servicePassword = CylaVanUserUtil.SINGLETON.getRawPassword();
		CylaVanServiceUtil.make2BeService(service.getId());
		CylaVanVipUtil.makeUserVipByPaid(user, password, time, service);
		CylaVanAccountFundUtil.assertUserFund(user.getId(), "180.00", "0.00");
		// The first year runs from the payment date, 2026-03-10, to 2027-03-11.
		CylaVanVipUtil.assertUserVipDate(user, password, "2026-03-10", "2027-03-11");

		CylaVanVipBean bean = vipBean(DateUtil.getDate("2027-01-10 10:00:00"));
		bean.renewalVip();
		// 2027-01-10 lies outside the renewal window, while 2027-02-20 below lies inside it.
		Assert.assertEquals("illegalRenewalTime", bean.getNotify());
		bean = vipBean(DateUtil.getDate("2027-02-20 10:00:00"));
		bean.renewalVip();
		Assert.assertEquals("vipRenewalOK", bean.getNotify());
		CylaVanAccountFundUtil.assertUserFund(user.getId(), "60.00", "0.00");

		// the paid fee earned the service its VIP bonus
		LoginUtil4Test.login(service, servicePassword);
		Assert.assertEquals(1, getUiBean(CylaVanServiceBonusBean.class).getBonus().getItems().size());

		// the first year ends: the renewal takes over, then it ends too
		Assert.assertEquals(1, new VipExpiredTask().doAction(DateUtil.getDate("2027-03-12 10:00:00")));
		CylaVanVipUtil.assertUserVip(user, true);
		CylaVanVipUtil.assertUserVipDate(user, password, "2027-03-12", "2028-03-12");
		// A day after the renewal ends, the task handles it again and the user loses VIP.
		Assert.assertEquals(1, new VipExpiredTask().doAction(DateUtil.getDate("2028-03-13 10:00:00")));
		CylaVanVipUtil.assertUserVip(user, false);
	}

	@Test
	public void applicationWithoutMoneyWaitsForPayment() {
		Date time = DateUtil.getDate("2026-03-10 10:00:00");
		CylaVanUser service = CylaVanUserUtil.SINGLETON.loginUserWithRealNameLocked();
		CylaVanServiceUtil.make2BeService(service.getId());
		CylaVanUser user = CylaVanUserUtil.SINGLETON.loginUser();
		CylaVanVipBean bean = vipBean(time);
		bean.getParams().put("serviceId", service.getId());
		// The user has no funded account, so the application is left waiting for payment.
		bean.applyVip();
		Assert.assertEquals("vipPayPending", bean.getNotify());
		bean = vipBean(time);
		Assert.assertTrue(bean.isVipPayPending());
		// Pays by the id of the pending VIP record the new bean loads.
		bean.getParams().put("vipId", bean.getVipData().getId());
		bean.payVipFee();
		// There is still no money, so payment fails and the user stays non-VIP.
		Assert.assertEquals("notEnoughAmount", bean.getNotify());
		CylaVanVipUtil.assertUserVip(user, false);
	}

	@Test
	public void administratorGiftsVip() {
		CylaVanUser user = CylaVanUserUtil.SINGLETON.loginUser();
		CylaVanUser admin = CylaVanUserUtil.SINGLETON.loginUser();
		cylavan.core.test.CylaVanAuthUtil.grantAuth(admin, "R_GIFT_VIP");
		CylaVanVipBean bean = getUiBean(CylaVanVipBean.class);
		// The bean was created before the grant, so refreshLoginUser makes it see R_GIFT_VIP.
		bean.refreshLoginUser();
		bean.getParams().put("userId", user.getId());
		bean.giftVip();
		Assert.assertEquals("vipGiftOK", bean.getNotify());
		CylaVanVipUtil.assertUserVip(user, true);
	}

	@Test
	public void onlyActivityStaffSetTheVipRuleAddress() {
		CylaVanUser staff = CylaVanUserUtil.SINGLETON.loginUser();
		CylaVanVipBean bean = getUiBean(CylaVanVipBean.class);
		bean.getParams().put("vipRuleUrl", "/vip_rule.htm");
		bean.modifyVipActivityRuleURL();
		// Without the activity authority the change is refused.
		Assert.assertEquals("noAuth", bean.getNotify());
		cylavan.core.test.CylaVanAuthUtil.grantAuth(staff, "R_MODIFY_ACTIVITY");
		bean = getUiBean(CylaVanVipBean.class);
		bean.refreshLoginUser();
		bean.getParams().put("vipRuleUrl", "/vip_rule.htm");
		bean.modifyVipActivityRuleURL();
		// The address is read back through the web config key, which shows the bean stored it as
		// that option.
		Assert.assertEquals("/vip_rule.htm", luna.util.WebEnv.SINGLETON.getConfig("data_vip_activity_rule_url"));
	}
}
