/*
 * Tests a VIP gift activity. The first test builds a user filter for one user and an activity
 * running from today until 2100. It then checks that the activity task gives VIP only to that
 * user, only once, and logs the gift. The second test checks that saving an activity whose start
 * comes after its end is refused.
 */
package cylavan.core.activity;

import java.util.Date;

import luna.util.DateUtil;

import org.junit.Assert;
import org.junit.Test;

import cylavan.core.activity.log.CylaVanActivityLogBean;
import cylavan.core.test.CylaVanActivityUtil;
import cylavan.core.test.CylaVanAuthUtil;
import cylavan.core.test.CylaVanUserFilterUtil;
import cylavan.core.test.CylaVanUserUtil;
import cylavan.core.test.CylaVanVipUtil;
import cylavan.core.test.SeedRows;
import cylavan.core.test.TestCaseCylaVanBase;
import cylavan.core.user.filter.CylaVanUserFilter;
import cylavan.core.user.filter.template.CylaVanUserFilterTemplate;
import cylavan.core.user.CylaVanUser;

public class ActivityTest extends TestCaseCylaVanBase {

	@Test
	public void vipActivityGiftsItsUsersOnceAndLogsThem() throws Exception {
		// Seed rows for filter templates and filters are needed before a user filter can be built.
		SeedRows.insert(CylaVanUserFilterTemplate.class, CylaVanUserFilter.class);
		Date now = new Date();
		String today = DateUtil.getDateYearMonthDay(now);
		CylaVanUser chosen = CylaVanUserUtil.SINGLETON.loginUser();
		CylaVanUser other = CylaVanUserUtil.SINGLETON.loginUser();
		// This filter selects only the chosen user, so the other user is the control.
		Long filterId = CylaVanUserFilterUtil.getSpecifyUserFilter(chosen);
		// The activity runs from today at 00:00 to 2100-01-01 at 23:59, so the current time is
		// inside the window.
		CylaVanActivityUtil.makeActivity(today, "0", "0", "2100-01-01", "23", "59", "vipActivityHandler", filterId);

		Assert.assertEquals(1, new ActivityTask().doAction(now));
		CylaVanVipUtil.assertUserVip(chosen, true);
		CylaVanVipUtil.assertUserVip(other, false);
		// A second run five minutes later finds nobody left to gift, so each user is gifted once.
		Assert.assertEquals(0, new ActivityTask().doAction(DateUtil.addMin(now, 5)));

		CylaVanActivityLogBean logBean = getUiBean(CylaVanActivityLogBean.class);
		Assert.assertEquals(chosen.getId(), logBean.getActivityDataLog().getItems().get(0).getUserId());
	}

	@Test
	public void activityMayNotBeginAfterItEnds() {
		CylaVanUser admin = CylaVanUserUtil.SINGLETON.loginUser();
		CylaVanAuthUtil.grantAuth(admin, "R_MODIFY_ACTIVITY");
		CylaVanActivityBean bean = getUiBean(CylaVanActivityBean.class);
		bean.refreshLoginUser();
		bean.getActivity().setHandlerName("vipActivityHandler");
		bean.getParams().put("beginDateYearMonthDay", "2030-02-01");
		bean.getParams().put("beginDateHour", "10");
		bean.getParams().put("beginDateMin", "0");
		bean.getParams().put("endDateYearMonthDay", "2030-01-01");
		bean.getParams().put("endDateHour", "10");
		bean.getParams().put("endDateMin", "0");
		// Saving needs a phone verification code, which the bean sends and returns for the test.
		bean.getParams().put("vcodePhone", bean.sendVcodePhone2SafePhoneTest());
		bean.saveVipActivity();
		// Begin is 2030-02-01 and end is 2030-01-01, a month earlier, so the save fails with the
		// notify key "beginLateThanEnd".
		Assert.assertEquals("beginLateThanEnd", bean.getNotify());
	}
}
