/*
 * Checks gifted experience money over its life. An administrator marks a user filter whose gifts
 * may become common money, and an activity gifts money once per user. The state task, run at later
 * hours, then transfers, disables and recycles that money. Seed filter rows and the enabled option
 * are set first, and every step uses today at 10:00 plus hour offsets.
 */
package cylavan.core.fund.account.experience.detail;

import java.util.Date;

import luna.core.bizz.sys.option.ILunaOptionLogic;
import luna.core.test.LoginUtil4Test;
import luna.util.DateUtil;

import org.junit.Assert;
import org.junit.Test;

import cylavan.core.fund.account.experience.CylaVanAccountExperienceBean;
import cylavan.core.test.CylaVanAccountFundUtil;
import cylavan.core.test.CylaVanActivityUtil;
import cylavan.core.test.CylaVanAuthUtil;
import cylavan.core.test.CylaVanUserFilterUtil;
import cylavan.core.test.CylaVanUserUtil;
import cylavan.core.test.SeedRows;
import cylavan.core.test.TestCaseCylaVanBase;
import cylavan.core.user.CylaVanUser;
import cylavan.core.user.filter.CylaVanUserFilter;
import cylavan.core.user.filter.template.CylaVanUserFilterTemplate;

public class ExperienceFundTest extends TestCaseCylaVanBase {

	/**
	 * Ticks one filter id, saves it as the transfer filter and returns the notify key, so callers
	 * can check refusal or success.
	 */
	private String modifyTransferFilter(Long filterId) {
		CylaVanExperienceDetailBean bean = getUiBean(CylaVanExperienceDetailBean.class);
		bean.getFilterIds().put(filterId, true);
		bean.getParams().put("vcodePhone", bean.sendVcodePhoneTest());
		bean.getParams().put("redirectURL", "/admin/market/activity_experience_fund_detail.htm");
		bean.modifyTransferFilter();
		return bean.getNotify();
	}

	@Test
	public void giftedMoneyIsTransferredOrDisabledAndRecycledOnItsDates() throws Exception {
		// Seeds the template and filter rows that the filter util builds on.
		SeedRows.insert(CylaVanUserFilterTemplate.class, CylaVanUserFilter.class);
		Date now = DateUtil.getDate(DateUtil.getDateYearMonthDay(new Date()) + " 10:00:00");
		getLogicService(ILunaOptionLogic.class).updateLunaOptionTX("data_experience_fund_enabled", "true", now);
		CylaVanUser keeper = CylaVanUserUtil.SINGLETON.loginUser();
		String keeperPw = CylaVanUserUtil.SINGLETON.getRawPassword();
		CylaVanUser loser = CylaVanUserUtil.SINGLETON.loginUser();
		String loserPw = CylaVanUserUtil.SINGLETON.getRawPassword();
		Long keeperOnly = CylaVanUserFilterUtil.getSpecifyUserFilter(keeper);
		// keeperOnly matches the keeper alone; both matches keeper and loser and is the activity's
		// audience.
		Long both = CylaVanUserFilterUtil.getSpecifyUserFilter(keeper, loser);

		// only an administrator with R_MODIFY_ACTIVITY lets gifts of users matching "keeper only" become common money
		CylaVanUser admin = CylaVanUserUtil.SINGLETON.loginUser();
		Assert.assertEquals("noAuth", modifyTransferFilter(keeperOnly));
		CylaVanAuthUtil.grantAuth(admin, "R_MODIFY_ACTIVITY");
		LoginUtil4Test.login(admin, CylaVanUserUtil.SINGLETON.getRawPassword());
		Assert.assertEquals("modifyTransferFilterOK", modifyTransferFilter(keeperOnly));

		// The activity runs from today until 2100-01-01 23:59 with the gift handler, for the users
		// matching both.
		CylaVanActivityUtil.makeActivity(DateUtil.getDateYearMonthDay(now), "0", "0", "2100-01-01", "23", "59",
				"experienceFundActivityHandlerGift", both);
		CylaVanActivityUtil.runActivity(now);
		CylaVanActivityUtil.runActivity(DateUtil.addMin(now, 5)); // once per user
		((IExperienceFundActivityHandler) getLogicService("experienceFundActivityHandlerRecycle")).giveAmountTX(null, loser.getId(), now);
		// The keeper holds the 800.00 gift. The loser holds it plus 1000.00 given directly by the
		// recycle handler, 1800.00 in all.
		CylaVanAccountFundUtil.assertUserExperienceFund(keeper.getId(), "800.00", "0.00");
		CylaVanAccountFundUtil.assertUserExperienceFund(loser.getId(), "1800.00", "0.00");

		ExperienceFundStateTask task = new ExperienceFundStateTask();
		// At the start time the keeper's gift, matched by the transfer filter, moves to common
		// money.
		task.doAction(now);
		CylaVanAccountFundUtil.assertUserExperienceFund(keeper.getId(), "0.00", "0.00");
		CylaVanAccountFundUtil.assertUserCommonFund(keeper.getId(), "800.00", "0.00");
		task.doAction(DateUtil.addHour(now, 1)); // the recycle-type money is disabled and recycled at once
		CylaVanAccountFundUtil.assertUserExperienceFund(loser.getId(), "800.00", "0.00");
		// By two hours in, the loser's 800.00 shows only in the second figure, and the account
		// bean reports it as disabled but still transferable.
		task.doAction(DateUtil.addHour(now, 2));
		CylaVanAccountFundUtil.assertUserExperienceFund(loser.getId(), "0.00", "800.00");
		LoginUtil4Test.login(loser, loserPw);
		Assert.assertTrue(getUiBean(CylaVanAccountExperienceBean.class).isHasExperienceAmountDisabledButCanTransfer());
		// At three hours it is recycled to zero, and the user's first detail reads RECYCLED.
		task.doAction(DateUtil.addHour(now, 3));
		CylaVanAccountFundUtil.assertUserExperienceFund(loser.getId(), "0.00", "0.00");
		Assert.assertEquals(ExperienceDetailState.RECYCLED, getUiBean(CylaVanExperienceDetailBean.class).getExperienceDetailsUser().getItems().get(0).getExperienceDetailState());

		LoginUtil4Test.login(admin, CylaVanUserUtil.SINGLETON.getRawPassword());
		// The administrator sees three details across both users.
		Assert.assertEquals(3, getUiBean(CylaVanExperienceDetailBean.class).getExperienceDetails().getItems().size());
		CylaVanExperienceDetail gift = getUiBean(CylaVanExperienceDetailBean.class).getExperienceDetails().getItems().stream()
				.filter(d -> d.getExperienceDetailType() == ExperienceDetailType.GIFT).findFirst().get();
		Assert.assertEquals(1, ((CylaVanExperienceDetailWrapper) gift.getEntityWrapper()).getTransferFilters().size()); // shown once, however often listed
	}
}
