/*
 * Prototype-scoped controller behind the activity admin page. getActivity loads the activity named
 * by the eid parameter or builds a new one, then primes its wrapper with the current time and the
 * handler resolved by name. getParams exposes the begin and end times split into date, hour and
 * minute fields for the form. saveVipActivity runs its checks, assembles dates from those fields,
 * saves through the logic service and redirects. Params, activity, activity list and enabled list
 * are each computed on first access and cached on the instance.
 */
package cylavan.core.activity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import luna.util.Const;
import luna.util.DateUtil;

import cylavan.core.MiscAuth;
import cylavan.core.user.WebBeanUserSupportCylaVanDefault;
import cylavan.core.user.filter.UserFilterId;

import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
@Controller("cylaVanActivityBean")
public class CylaVanActivityBean extends
WebBeanUserSupportCylaVanDefault<CylaVanActivity, ICylaVanActivityLogic, CylaVanActivityCondition> {

    public static final Long ACTIVITY_BORROW_TI_ID = 6L;

    // params
    public static final String PARAM_BEGIN_DATE_YEAR_MONTH_DAY = "beginDateYearMonthDay";
    public static final String PARAM_BEGIN_DATE_HOUR = "beginDateHour";
    public static final String PARAM_BEGIN_DATE_MIN = "beginDateMin";

    public static final String PARAM_END_DATE_YEAR_MONTH_DAY = "endDateYearMonthDay";
    public static final String PARAM_END_DATE_HOUR = "endDateHour";
    public static final String PARAM_END_DATE_MIN = "endDateMin";

    // notify
    // 保存成功
    public static final String NOTIFY_SAVE_ACTIVITY_OK = "saveActivityOK";
    public static final String NOTIFY_BEGIN_LATE_TEHN_END = "beginLateThanEnd";
    public static final String NOTIFY_AT_LEAST_ONE_FILTER = "atLeastOneFilter";
    public static final String NOTIFY_NO_ACTIVITY_HANDLER = "noActivityHandler";

    @Override
    public Map<String, Object> getParams() {
        // Built once per bean instance from the activity's stored dates; later calls return the
        // same map.
        if (_paramsLocal == null) {
            _paramsLocal = super.getParams();

            // 活动开始时间
            _paramsLocal.put(PARAM_BEGIN_DATE_YEAR_MONTH_DAY, DateUtil.getDateYearMonthDay(getActivity().getBeginDate()));
            _paramsLocal.put(PARAM_BEGIN_DATE_HOUR, DateUtil.getHour(getActivity().getBeginDate()));
            _paramsLocal.put(PARAM_BEGIN_DATE_MIN, DateUtil.getMinute(getActivity().getBeginDate()));

            // 活动结束时间
            _paramsLocal.put(PARAM_END_DATE_YEAR_MONTH_DAY, DateUtil.getDateYearMonthDay(getActivity().getEndDate()));
            _paramsLocal.put(PARAM_END_DATE_HOUR, DateUtil.getHour(getActivity().getEndDate()));
            _paramsLocal.put(PARAM_END_DATE_MIN, DateUtil.getMinute(getActivity().getEndDate()));
        }
        return _paramsLocal;
    }

    private Map<String, Object> _paramsLocal;

    public CylaVanActivity getActivity() {
        if (_activity == null) {
            // 通过参数获取的活动
            Long eid = this.getParamEid();
            // Const.LONG_NONE means no eid was given; an eid with no matching entity also falls
            // through to a new activity below.
            if (!eid.equals(Const.LONG_NONE)) {
                _activity = this.getLogicService().getEntity(eid);
            }
            // 创建一个新的活动
            if (_activity == null) {
                _activity = new CylaVanActivity();
                _activity.setCreatedDate(getCurrentTime());
                // A new activity starts with the all-users filter id followed by the ';'
                // separator.
                _activity.setFilterIdsStr(UserFilterId.USER_ALL + ";");
            }

            // 设置activity需要的参数
            CylaVanActivityWrapper wrapper = (CylaVanActivityWrapper) _activity.getEntityWrapper();
            wrapper.setCurrentTime(getCurrentTime());
            wrapper.setHandler(ActivityHandlerUtil.getHandler(_activity.getHandlerName()));
        }
        return _activity;
    }

    public void setActivity(CylaVanActivity activity) {
        _activity = activity;
    }

    private CylaVanActivity _activity;

    public boolean isActivityEnabled() {
        CylaVanActivityWrapper wrapper = (CylaVanActivityWrapper) this.getActivity().getEntityWrapper();
        // Time is set again because the activity may have come through setActivity, which skips
        // the priming done in getActivity.
        wrapper.setCurrentTime(getCurrentTime());
        return wrapper.isActivityEnabled();
    }

    public String saveVipActivity() {
        // The && chain stops at the first failing check, so only that check runs its notify; the
        // handler check runs last.
        boolean isOK = isVcodePhoneOK()
            && checkAuth(MiscAuth.R_MODIFY_ACTIVITY) // 权限检查
            && checkDateFormat() && checkAtLeastOneFilter() && checkHandler();
        if (isOK) {
            Date beginDate = getBeginDate();
            Date endDate = getEndDate();
            // Equal minutes pass: begin 10:30 gives 10:30:00 and end 10:30 gives 10:30:59, so a
            // one-minute window is saved.
            if (!beginDate.after(endDate)) {
                getActivity().setBeginDate(beginDate);
                getActivity().setEndDate(endDate);
                this.getLogicService().saveActivityTX(getActivity(), getLoginUser().getId());
                this.setNotify(NOTIFY_SAVE_ACTIVITY_OK);
            } else {
                this.setNotify(NOTIFY_BEGIN_LATE_TEHN_END);
                isOK = false;
            }
        }
        // Both outcomes redirect; the activity id is only appended on failure so the form reopens
        // the same activity.
        return redirect4saveVipActivity(isOK, getActivity().getId());
    }

    private String redirect4saveVipActivity(boolean isActionOK, Long eid) {
        String url = this.getParam("redirectURL");
        // A redirectURL that fails isLocalUrl is dropped, leaving an empty URL.
        if (!isLocalUrl(url)) {
            url = "";
        }
        if (!isActionOK) {
            // On failure, redirectURL /admin/activity with eid 7 becomes /admin/activity?eid=7.
            url += "?eid=" + eid;
        }
        return this.getRequestEnv().redirect(url);
    }

    /**
     * Accepts only URLs without a scheme: it rejects null, any control character or DEL, anything
     * starting with // after backslashes become slashes, and any URL whose first colon is not
     * preceded by '/', '?' or '#'. For example 'list.htm' and '/a?b=c:d' pass, while 'http:x'
     * fails since nothing precedes its colon at index 4.
     */
    private static boolean isLocalUrl(String url) {
        if (url == null) {
            return false;
        }
        for (int i = 0; i < url.length(); i++) {
            if (url.charAt(i) < 0x20 || url.charAt(i) == 0x7f) {
                return false;
            }
        }
        // Backslashes are normalised first so a leading pair of them is caught like //.
        String u = url.trim().replace('\\', '/');
        if (u.startsWith("//")) {
            return false;
        }
        int colon = u.indexOf(':');
        if (colon < 0) {
            return true;
        }
        // A '/', '?' or '#' before the first colon means the colon belongs to a path, query or
        // fragment rather than a scheme.
        for (char c : new char[] {'/', '?', '#'}) {
            int idx = u.indexOf(c);
            if (idx >= 0 && idx < colon) {
                return true;
            }
        }
        return false;
    }

    private boolean checkHandler() {
        // Resolved from the stored handler name; a name with no matching bean blocks the save.
        IActivityHandler handler = ActivityHandlerUtil.getHandler(this.getActivity().getHandlerName());
        if (handler == null) {
            this.setNotify(NOTIFY_NO_ACTIVITY_HANDLER);
            return false;
        } else {
            return true;
        }
    }

    private Date getBeginDate() {
        return DateUtil.assemblyDate(this.getParam(PARAM_BEGIN_DATE_YEAR_MONTH_DAY), this.getParam(PARAM_BEGIN_DATE_HOUR),
            this.getParam(PARAM_BEGIN_DATE_MIN), "0");
    }

    /**
     * The end passes "59" where the begin passes "0", so the end time covers the whole chosen
     * minute.
     */
    private Date getEndDate() {
        return DateUtil.assemblyDate(this.getParam(PARAM_END_DATE_YEAR_MONTH_DAY), this.getParam(PARAM_END_DATE_HOUR),
            this.getParam(PARAM_END_DATE_MIN), "59");
    }

    private boolean checkAtLeastOneFilter() {
        CylaVanActivityWrapper wrapper = (CylaVanActivityWrapper) this.getActivity().getEntityWrapper();
        // Uses the wrapper's parsed filter ids; an empty result blocks the save.
        if (wrapper.getFilterIdsTrue().isEmpty()) {
            this.setNotify(NOTIFY_AT_LEAST_ONE_FILTER);
            return false;
        } else {
            return true;
        }
    }

    private boolean checkDateFormat() {
        boolean isBeginDateOK = this.checkDateFormatKey(PARAM_BEGIN_DATE_YEAR_MONTH_DAY,
            PARAM_BEGIN_DATE_HOUR, PARAM_BEGIN_DATE_MIN);
        boolean isEndDateOK = this.checkDateFormatKey(PARAM_END_DATE_YEAR_MONTH_DAY, PARAM_END_DATE_HOUR,
        PARAM_END_DATE_MIN);
        if (isBeginDateOK && isEndDateOK) {
            return true;
        } else {
            return false;
        }
    }

    private boolean checkDateFormatKey(String yearMonthDayKey, String hourKey, String minKey) {
        String yearMonthDay = this.getParam(yearMonthDayKey);
        String hour = this.getParam(hourKey);
        String min = this.getParam(minKey);
        if (this.checkDateFormat(yearMonthDay, hour, min)) {
            return true;
        } else {
            return false;
        }
    }

    public int getActivitiesAvailableCount() {
        return this.getActivitiesAvailable().size();
    }

    public List<CylaVanActivity> getActivitiesAvailable() {
        // Filters the cached getActivities list once by each wrapper's isActivityEnabled;
        // getActivitiesAvailableCount reuses this cached result.
        if (this._activitiesAvailable == null) {
            this._activitiesAvailable = new ArrayList<CylaVanActivity>();
            List<CylaVanActivity> all = this.getActivities();
            for (CylaVanActivity at : all) {
                CylaVanActivityWrapper w = (CylaVanActivityWrapper) at.getEntityWrapper();
                if (w.isActivityEnabled()) {
                    this._activitiesAvailable.add(at);
                }
            }
        }
        return this._activitiesAvailable;
    }

    private List<CylaVanActivity> _activitiesAvailable;

    public List<CylaVanActivity> getActivities() {
        if (this._activities == null) {
            // Fetched from the logic service for the current time and cached on this instance.
            this._activities = this.getLogicService().getActivities(this.getCurrentTime());
        }
        return this._activities;
    }

    private List<CylaVanActivity> _activities;
}
