/*
 * A prototype-scoped Spring controller bean that loads users for admin and user pages and runs
 * actions that change user settings. Each getter fills its field on first call and returns that
 * field afterwards, so one bean instance queries only once per getter. Loaded user lists are
 * passed to fill methods on logic services, which attach services, details, invest sums, referrers
 * or VIP data before display. Action methods save a user, reset that user's cache entry, set a
 * notify key and return this.redirect(); three of them hand off to private @LunaOpLog methods
 * whose LunaOpReturn describes the operation.
 */
package cylavan.core.user;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import luna.data.condition.page.LunaPage;
import luna.util.ArrayUtil;
import luna.util.Const;
import luna.util.DbUtil;
import luna.util.MiscUtil;
import luna.util.StrUtil;
import luna.util.oplog.LunaOpLog;
import luna.util.oplog.LunaOpResult;
import luna.util.oplog.LunaOpReturn;
import luna.util.oplog.LunaOpType;

import cylavan.core.borrowing.bid.ICylaVanBidLogic;
import cylavan.core.user.cache.ICylaVanUserCacheLogic;
import cylavan.core.user.detail.ICylaVanUserDetailLogic;
import cylavan.core.user.referrer.ICylaVanUserReferrerLogic;
import cylavan.core.user.service.ICylaVanServiceLogic;
import cylavan.core.user.vip.ICylaVanVipLogic;
import cylavan.core.user.vip.CylaVanVip;
import cylavan.core.user.vip.CylaVanVipCondition;
import cylavan.core.user.vip.VipState;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Scope("prototype")
@Controller("cylaVanUserBean")
public class CylaVanUserBean
        extends
        WebBeanUserSupportCylaVanDefault<CylaVanUser, ICylaVanUserLogic, CylaVanUserCondition> {
    /**
     * Page size used both for the birthday ID query and for the page built from it, so the two
     * stay aligned at 20 rows.
     */
    private final int _userBirthdayCountInPage = 20;

    public static final String NOTIFY_REAL_NAME_LOCK_OK = "realNameLockOK";// 姓名绑定成功
    public static final String NOTIFY_REAL_NAME_LOCK_AGAIN_FORBIDDEN = "realNameLockAgainForbidden";// 不能重复绑定
    public static final String NOTIFY_SET_USER_HAS_SPECIAL_REAL_NAME_OK = "setUserHasSpecialRealNameOK";// 设置成功
    public static final String NOTIFY_MODIFY_SMS_OK = "modifySmsOK";// 短信提示设置成功；
    private static final String NOTIFY_MODIFY_MOBILE_VIEW_PC_OK = "modityMobileViewPcOK";
    private static final String NOTIFY_MODIFY_CAN_MAKE_HONGBAO_OK = "modifyCanMakeHongbaoOK";
    /**
     * Only these flags are offered as SMS settings, in this order. Other CylaVanUserState values
     * are left out of the settings list.
     */
    private static List<CylaVanUserState> _smsSettingItems = ArrayUtil.toList(
            new CylaVanUserState[]{CylaVanUserState.isSmsBidResult, CylaVanUserState.isSmsReceiptPlan,
                    CylaVanUserState.isSmsRechargeOffline, CylaVanUserState.isSmsWithdrawResult,
                    CylaVanUserState.isSmsNotInRest});
    /**
     * Lazily filled by the getters below; null means not loaded yet, so a lookup that yields null
     * is retried on the next call.
     */
    private LunaPage<CylaVanUser> _allUsers;
    private CylaVanUser _currentUser;
    private LunaPage<CylaVanUser> _usersBirthdayData;
    private CylaVanUser _user4UserPage;

    /**
     * Loads by the login user's id on first call only; later edits to the login user are not seen
     * through this field.
     */
    public CylaVanUser getCurrentUser() {
        if (_currentUser == null) {
            _currentUser = getUserLogic().getEntity(getLoginUser().getCylaVanUserId());
        }
        return _currentUser;
    }

    /**
     * Wrapping the single user in a list lets the batch fill methods, which take lists, be reused
     * for one user. If no entity matches the eid parameter, null is returned and none of the fills
     * run.
     */
    public CylaVanUser getUser4UserPage() {
        if (_user4UserPage == null) {
            Long userId = this.getParamEid();
            _user4UserPage = getUserLogic().getEntity(userId);// 用户信息
            if (_user4UserPage != null) {
                List<CylaVanUser> users = ArrayUtil.toList(_user4UserPage);
                // 填充服务信息
                ICylaVanServiceLogic serviceLogic = this.getLogicService(ICylaVanServiceLogic.class);
                serviceLogic.fillServices(users);
                // 填充用户额外信息
                ICylaVanUserLogic userLogic = this.getLogicService(ICylaVanUserLogic.class);
                userLogic.fillUserDetail(users);
                // 填充累计投资信息
                ICylaVanBidLogic bidLogic = this.getLogicService(ICylaVanBidLogic.class);
                bidLogic.fillInvestSum(users, null, null);
                // 填充推荐人
                ICylaVanUserReferrerLogic referrerLogic = this.getLogicService(ICylaVanUserReferrerLogic.class);
                referrerLogic.fillReferrers(users);
            }
        }
        return _user4UserPage;
    }

    /**
     * Month-day bounds are built by joining two request params, e.g. bm "03" and bd "15" give
     * "0315".
     */
    public LunaPage<CylaVanUser> getUsersBirthdayData() {
        if (_usersBirthdayData == null) {
            String beginMonthDay = String
                    .valueOf(getRequestEnv().getParam("bm")) + String.valueOf(getRequestEnv().getParam("bd"));
            String endMonthDay = String
                    .valueOf(getRequestEnv().getParam("em")) + String.valueOf(getRequestEnv().getParam("ed"));

            CylaVanUserCondition cd = super.getPagingCondition(new CylaVanUserCondition());
            cd.setCountInPage(_userBirthdayCountInPage);
            // Empty placeholder page so the getter still returns a non-null page when no user
            // matches.
            _usersBirthdayData = new LunaPage<CylaVanUser>(
                    cd.getIndex(), 0, 0, cd.getCountInPage(), new ArrayList<CylaVanUser>());// 初始化

            // These IDs come from the paged birthday query and carry its order; the cache lookup
            // below may return users in another order.
            List<Long> userIds = getUserIds4UsersBirthdayData(beginMonthDay, endMonthDay);
            if (!userIds.isEmpty()) {
                CylaVanUserCondition cd2 = new CylaVanUserCondition();
                cd2.setCountInPage(_userBirthdayCountInPage);
                cd2.inUserId(userIds);
                ICylaVanUserCacheLogic userCacheLogic = this.getLogicService(ICylaVanUserCacheLogic.class);
                List<CylaVanUser> temp = userCacheLogic.getItemsFromCache(cd2);
                // Map by id, then walk userIds so the page keeps the order of the birthday query.
                Map<Long, CylaVanUser> tempMap = ArrayUtil.toMap("_cylaVanUserId", temp);
                List<CylaVanUser> target = new ArrayList<CylaVanUser>();
                for (Long userId : userIds) {
                    target.add(tempMap.get(userId));
                }
                fillExtraUsersBirthdayData(target);

                // 查询总条数
                CylaVanUserDetailCondition detailCd = new CylaVanUserDetailCondition();
                // A count query with the same date range and name filters gives the total row
                // count that the page needs.
                detailCd.queryIdentityAuthUserBirthDayCount(beginMonthDay, endMonthDay, getUrlParamUname(),
                        getUrlParamRname());
                ICylaVanUserDetailLogic userDetailLogic = this.getLogicService(ICylaVanUserDetailLogic.class);
                int count = 0;
                String valStr = userDetailLogic.getScalar(detailCd);
                // An empty scalar leaves count at 0; a non-numeric value makes Integer.valueOf
                // throw NumberFormatException.
                if (StrUtil.hasText(valStr)) {
                    count = Integer.valueOf(valStr).intValue();
                }
                // Page count is derived by MiscUtil.getPageCount from the 20-row page size and the
                // total count.
                _usersBirthdayData = new LunaPage<CylaVanUser>(
                        cd.getIndex(), MiscUtil.getPageCount(cd.getCountInPage(), count), count, cd.getCountInPage(), target);
            }
        }
        return _usersBirthdayData;
    }

    /**
     * 获取某月、某天生日的用户id
     *
     * @param beginMonthDay 某月/天
     * @param endMonthDay   某月/天
     * @return List<Long> userIds
     */
    private List<Long> getUserIds4UsersBirthdayData(String beginMonthDay, String endMonthDay) {
        // Uses the request's paging index, the same one the caller puts into its own condition, so
        // the returned page number matches these rows.
        CylaVanUserDetailCondition cd = super.getPagingCondition(new CylaVanUserDetailCondition());
        cd.setCountInPage(_userBirthdayCountInPage);
        cd.queryIdentityAuthUserBirthDay(
                beginMonthDay, endMonthDay, getUrlParamUname(), getUrlParamRname());
        ICylaVanUserDetailLogic userDetailLogic = this.getLogicService(ICylaVanUserDetailLogic.class);
        List<Map<String, Object>> data = userDetailLogic.getDataMapPaging(cd);
        List<Long> userIds = new ArrayList<Long>();
        for (Map<String, Object> map : data) {
            // 用户id
            Long userId = DbUtil.getColumnValue(map, "userId", Long.class);
            userIds.add(userId);
        }
        return userIds;
    }

    /**
     * 根据用户List填充用户生日页面信息
     *
     * @param users
     */
    private void fillExtraUsersBirthdayData(List<CylaVanUser> users) {
        // Does nothing on a null or empty list, so callers need not check first.
        if (users != null && !users.isEmpty()) {
            ICylaVanServiceLogic serviceLogic = getLogicService(ICylaVanServiceLogic.class);
            // 填充服务信息
            serviceLogic.fillServices(users);

            ICylaVanUserLogic userLogic = getLogicService(ICylaVanUserLogic.class);
            // 填充用户额外信息
            userLogic.fillUserDetail(users);

            ICylaVanBidLogic bidLogic = getLogicService(ICylaVanBidLogic.class);
            // 填充累计投资信息
            bidLogic.fillInvestSum(users, null, null);

            // Keyed by _cylaVanUserId so each VIP record can be matched back to its user.
            Map<Long, CylaVanUser> usersMap = ArrayUtil.toMap("_cylaVanUserId", users);

            // Only VIP records in AVAILABLE state for the users on this page are fetched.
            CylaVanVipCondition vipCondition = new CylaVanVipCondition();
            vipCondition.eqState(VipState.AVAILABLE);
            vipCondition.inUserId(ArrayUtil.toList(usersMap.keySet()));

            ICylaVanVipLogic vipLogic = getLogicService(ICylaVanVipLogic.class);
            List<CylaVanVip> vips = vipLogic.getItemsFromCache(vipCondition);
            // vip到期时间
            vipLogic.fillVipEndData(vips);

            CylaVanUserWrapper wrapper;
            for (CylaVanVip vip : vips) {
                // Every VIP's user id is in usersMap, because the condition limited VIPs to those
                // ids.
                wrapper = (CylaVanUserWrapper) usersMap.get(vip.getUserId()).getEntityWrapper();
                wrapper.setVipEntity(vip);
            }
        }
    }

    /**
     * 查询全部用户，可带查询条件。
     *
     * @return
     */
    public LunaPage<CylaVanUser> getAllUsers() {
        // Builds a filtered, paged query; each like filter gets a request value and the condition
        // decides what an empty value adds.
        if (_allUsers == null) {
            CylaVanUserCondition cd = super.getPagingCondition(new CylaVanUserCondition());
            cd.queryAllDataWhenNoCondtion();
            // 设置条件，用户id
            Long userId = getRequestEnv().getParamLong("uid");
            // The uid filter is added only when the param is not Const.LONG_NONE.
            if (!Const.LONG_NONE.equals(userId)) {
                cd.eqUserId(userId);
            }

            cd.likePhone(getUrlParamPhone());
            cd.likePreEmail(getRequestEnv().getParam("email"));
            cd.likeRealName(getUrlParamRname(), "cylaVanUserId");
            cd.likeUserame(getUrlParamUname(), "cylaVanUserId");
            cd.likeReferrer(getRequestEnv().getParam("referrer"));
            // Newest users first.
            cd.orderByDescCreatedDate();// 新用户排在前面
            ICylaVanUserCacheLogic userCacheLogic = getLogicService(ICylaVanUserCacheLogic.class);
            _allUsers = userCacheLogic.getPageFromCache(cd);
            // Referrers and services are filled only for the users on the current page.
            fillReferService(_allUsers.getItems());
        }
        return _allUsers;
    }

    /**
     * 填充推荐人、服务等列表信息
     *
     * @param users
     */
    private void fillReferService(List<CylaVanUser> users) {
        if (users != null && !users.isEmpty()) {
            ICylaVanUserReferrerLogic referrerLogic = getLogicService(ICylaVanUserReferrerLogic.class);
            referrerLogic.fillReferrers(users);
            ICylaVanServiceLogic serviceLogic = getLogicService(ICylaVanServiceLogic.class);
            serviceLogic.fillServices(users);
        }
    }

    /**
     * lock真实姓名
     *
     * @return 万能跳转
     */
    public String lockRealName() {
        // The name lock runs only after the phone verification code passes; the redirect happens
        // either way.
        if (this.isVcodePhoneOK()) {
            lockRealNameInner();
        }
        return this.redirect();
    }

    @LunaOpLog(type = LunaOpType.LOCK_REAL_NAME)
    private LunaOpReturn lockRealNameInner() {
        LunaOpResult lunaOpResult = LunaOpResult.FAIL;
        String realName = this.getParam("realName");
        // The log note keeps at most 20 characters of the submitted name.
        String logNote = StrUtil.getStrMax(realName, 20);
        CylaVanUserWrapper wrapper = (CylaVanUserWrapper) getLoginUser().getEntityWrapper();
        if (!wrapper.isLockedRealName()
                && !wrapper.isAuthedIdentity()) {
            if (checkRealName(realName)) {
                getUserLogic().lockUserRealNameTX(getLoginUser().getId(), realName.trim(),
                        getCurrentTime());
                lunaOpResult = LunaOpResult.SUCCEED;
                this.setNotify(NOTIFY_REAL_NAME_LOCK_OK);
                // Reloads the login user so its wrapper shows the locked name on the next page.
                this.refreshLoginUser();
            }
        } else {
            logNote = "非法尝试绑定姓名:" + logNote;
            this.setNotify(NOTIFY_REAL_NAME_LOCK_AGAIN_FORBIDDEN);
        }
        return new LunaOpReturn(lunaOpResult, null, logNote, getLoginUser().getId());
    }

    /**
     * 用户可输入真实姓名用户功能
     *
     * @return 万能跳转
     */
    public String setUserCanHaveSpecialRealName() {
        // The target is the user picked by name on the form, not the login user; the login user is
        // passed as the operator.
        if (this.getUserByName() != null) {
            // 根据操作人员选择的用户名获取用户
            Long targetUserId = this.getUserByName().getId();
            getLogicService().setUserCanHaveSpecialRealName(targetUserId, getLoginUser().getCylaVanUserId());
            // Resets the target's cache entry so cached reads show the new permission.
            getUserLogic().resetUserCache(targetUserId);
            this.setNotify(NOTIFY_SET_USER_HAS_SPECIAL_REAL_NAME_OK);
        }
        return this.redirect();
    }

    /**
     * 获取短信设置项目
     *
     * @return
     */
    public List<CylaVanUserState> getSmsSettingItems() {
        // Returns the shared static list itself.
        return _smsSettingItems;
    }

    /**
     * 保存短信通知设置
     *
     * @return 跳转地址
     */
    public String modifySmsSetting() {
        // The success notify and login user refresh follow regardless of what doModifySmsSetting
        // saved.
        doModifySmsSetting();
        this.setNotify(NOTIFY_MODIFY_SMS_OK);// 通知
        this.refreshLoginUser();// 刷新登录用户信息
        return this.redirect();
    }

    @LunaOpLog(type = LunaOpType.MODIFY_SMS_SETTING)
    private LunaOpReturn doModifySmsSetting() {
        ICylaVanUserLogic userLogic = this.getLogicService(ICylaVanUserLogic.class);
        userLogic.saveEntityTX(getCurrentUser());

        ICylaVanUserCacheLogic userCacheLogic = this.getLogicService(ICylaVanUserCacheLogic.class);
        userCacheLogic.resetCache(getCurrentUser().getCylaVanUserId());

        return new LunaOpReturn(
                LunaOpResult.SUCCEED,
                getCurrentUser().getBitState(),
                "",
                getCurrentUser().getCylaVanUserId());
    }

    /**
     * 访问pc端，设置信息
     *
     * @return 跳转路径
     */
    public String modifyMobileViewPcPage() {
        // Saves the login user entity as it stands, then resets its cache and reloads it; with no
        // login user, it only redirects.
        if (getLoginUser() != null) {
            getUserLogic().saveEntityTX(getLoginUser());
            getUserLogic().resetUserCache(getLoginUser().getCylaVanUserId());
            this.refreshLoginUser();
            this.setNotify(NOTIFY_MODIFY_MOBILE_VIEW_PC_OK);
        }
        return this.redirect();
    }

    /**
     * 修改用户的红包资格
     *
     * @return 跳转地址
     */
    public String modifyCanMakeHongBao() {
        // Flips the target user's isCanMakeHongBao flag: true becomes false and false becomes
        // true. Save and cache reset come before the log so the log follows the stored change.
        CylaVanUser user = getUserByNameNoNotify();
        if (user != null) {
            CylaVanUserWrapper userWrapper = (CylaVanUserWrapper) user.getEntityWrapper();
            boolean currentValue = userWrapper.isCanMakeHongBao();
            user.setBool(CylaVanUserState.isCanMakeHongBao, !currentValue);
            getUserLogic().saveEntityTX(user);
            getUserLogic().resetUserCache(user.getCylaVanUserId());
            // 操作记录
            this.logModifyCanMakeHongBao(getLoginUser(), user);
            this.setNotify(NOTIFY_MODIFY_CAN_MAKE_HONGBAO_OK);
        }
        return this.redirect();
    }

    @LunaOpLog(type = LunaOpType.MODIFY_CAN_MAKE_HONGBAO)
    private LunaOpReturn logModifyCanMakeHongBao(CylaVanUser loginUser, CylaVanUser targetUser) {
        return new LunaOpReturn(
                LunaOpResult.SUCCEED, // 期望结果
                targetUser.getCylaVanUserId(), // 结果对象
                "", // remark
                loginUser.getCylaVanUserId()); // 操作者
    }

}
