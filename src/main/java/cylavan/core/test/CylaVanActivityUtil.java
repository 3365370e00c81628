/*
 * Test helpers for activities. They create an activity through the activity UI bean and check that
 * it saves and reloads, run due activities at a given time, turn every activity off, and call the
 * interest-share referrer handler directly. makeActivity saves through one bean, clears the
 * Hibernate session, then reads the activity back through a fresh bean.
 */
package cylavan.core.test;

import java.util.Date;
import java.util.List;

import luna.core.test.TestCaseLunaCoreBase;
import luna.data.hibernate.HibernateUtil;
import luna.util.MiscUtil;
import luna.util.TestUtil;

import cylavan.core.activity.ActivityHandlerUtil;
import cylavan.core.activity.ICylaVanActivityLogic;
import cylavan.core.activity.CylaVanActivity;
import cylavan.core.activity.CylaVanActivityBean;
import cylavan.core.activity.CylaVanActivityCondition;
import cylavan.core.activity.CylaVanActivityWrapper;
import cylavan.core.user.CylaVanUser;
import cylavan.core.user.referrer.activity.ReferrerRewardHandlerInterestShare;

import org.junit.Assert;

public final class CylaVanActivityUtil {

    /**
     * Logs in a user with the real name locked, grants R_MODIFY_ACTIVITY, fills the begin and end
     * date parts as request params, sets the user filters and the handler name, and saves with a
     * phone verification code. It then reloads the activity by eid and asserts that every date
     * part and filter came back.
     */
    public static CylaVanActivity makeActivity(String beginDateYearMonthDay, String beginDateHour, String beginDateMin,
            String endDateYearMonthDay, String endDateHour, String endDateMin, String handlerName,
            Long... userFilterIds) {
        // A random time becomes the bean's current time for this save.
        Date time = TestUtil.getRandomDate();
        CylaVanUser user = CylaVanUserUtil.SINGLETON.loginUserWithRealNameLocked();
        CylaVanAuthUtil.grantAuth(user, "R_MODIFY_ACTIVITY");

        CylaVanActivityBean bean = TestCaseLunaCoreBase.getUiBeanStatic(CylaVanActivityBean.class);
        bean.setCurrentTime(time);
        bean.getParams().put("beginDateYearMonthDay", beginDateYearMonthDay);
        bean.getParams().put("beginDateHour", beginDateHour);
        bean.getParams().put("beginDateMin", beginDateMin);
        bean.getParams().put("endDateYearMonthDay", endDateYearMonthDay);
        bean.getParams().put("endDateHour", endDateHour);
        bean.getParams().put("endDateMin", endDateMin);
        CylaVanActivityWrapper wrapper = (CylaVanActivityWrapper) bean.getActivity().getEntityWrapper();
        // The filters are cleared first, so only the ids passed in are set. With no ids the
        // activity has no filters.
        wrapper.getFilterIds().clear();
        for (Long filterId : userFilterIds) {
            wrapper.getFilterIds().put(filterId, true);
        }
        bean.getActivity().setHandlerName(handlerName);

        // The verification code is sent through the same bean and stored in params before
        // saveVipActivity runs.
        bean.getParams().put("vcodePhone", bean.sendVcodePhone2SafePhoneTest());
        bean.saveVipActivity();
        Assert.assertEquals("saveActivityOK", bean.getNotify());

        Long eid = bean.getActivity().getId();
        // The session is cleared so the reload below reads the saved row rather than the entity
        // still held in the session.
        HibernateUtil.clearSession();

        // A new bean with the eid request param loads the saved activity, and its params are
        // compared with the input strings.
        bean = TestCaseLunaCoreBase.getUiBeanStatic(CylaVanActivityBean.class);
        bean.getRequestEnv().addParam("eid", eid.toString());
        Assert.assertEquals(beginDateYearMonthDay, bean.getParam("beginDateYearMonthDay"));
        Assert.assertEquals(beginDateHour, bean.getParam("beginDateHour"));
        Assert.assertEquals(beginDateMin, bean.getParam("beginDateMin"));
        Assert.assertEquals(endDateYearMonthDay, bean.getParam("endDateYearMonthDay"));
        Assert.assertEquals(endDateHour, bean.getParam("endDateHour"));
        Assert.assertEquals(endDateMin, bean.getParam("endDateMin"));
        wrapper = (CylaVanActivityWrapper) bean.getActivity().getEntityWrapper();
        for (Long filterId : userFilterIds) {
            Assert.assertTrue(wrapper.getFilterIds().get(filterId));
        }
        // A random id that is not among the filters must read as false. Because assertFalse
        // unboxes the result, the wrapper's filter map has to return false, not null, for a
        // missing key.
        Assert.assertFalse(wrapper.getFilterIds().get(TestUtil.getRandomLong()));

        ICylaVanActivityLogic activityLogic = TestCaseLunaCoreBase.getLogicServiceStatic(ICylaVanActivityLogic.class);
        return activityLogic.getEntity(bean.getActivity().getId());
    }

    /**
     * Returns the int count that runActivities reports for the given time.
     */
    public static int runActivity(Date time) {
        ICylaVanActivityLogic activityLogic = TestCaseLunaCoreBase.getLogicServiceStatic(ICylaVanActivityLogic.class);
        return activityLogic.runActivities(time);
    }

    /**
     * Every activity is disabled by setting its end date to 0 and saving it. resetCache runs after
     * each save so a cached copy does not keep the old end date.
     */
    public static void disableAllActivities() {
        ICylaVanActivityLogic activityLogic = TestCaseLunaCoreBase.getLogicServiceStatic(ICylaVanActivityLogic.class);
        CylaVanActivityCondition cd = new CylaVanActivityCondition();
        // With no other criteria set, this makes getItems return every activity instead of none.
        cd.queryAllDataWhenNoCondtion();
        List<CylaVanActivity> activities = activityLogic.getItems(cd);
        for (CylaVanActivity at : activities) {
            at.setEndDateLong(0L);
            activityLogic.saveEntityTX(at);
            activityLogic.resetCache(at.getId());
        }
    }

    /**
     * Looks up the handler bean by the class name with a lowercase first letter, casts it, and
     * applies it to one user with a null activity.
     */
    public static void signUserReferrerHasInterestFeeShare(Long userId, Date time) {
        ReferrerRewardHandlerInterestShare hd = (ReferrerRewardHandlerInterestShare) ActivityHandlerUtil
            .getHandler(MiscUtil.getBeanNameFirstCharLowcase(ReferrerRewardHandlerInterestShare.class));
        hd.handleOneItemTX(null, userId, time);
    }
}
