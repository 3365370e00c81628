package cylavan.core.user.auth.url;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import luna.core.bizz.basicdata.user.auth.LunaUserUrlAuth;
import luna.core.logic.LogicCacheAbstract;
import luna.data.EntityAbstract;
import luna.util.ArrayUtil;

import cylavan.core.user.auth.url.task.CylaVanBorrowPreAuth1PendingCountLogic;
import cylavan.core.user.auth.url.task.CylaVanBorrowPreAuth2PendingCountLogic;
import cylavan.core.user.auth.url.task.CylaVanBorrowPreAuth3PendingCountLogic;
import cylavan.core.user.auth.url.task.CylaVanIdentityAuthPendingCountLogic;
import cylavan.core.user.auth.url.task.CylaVanPhoneBindPendingCountLogic;
import cylavan.core.user.auth.url.task.CylaVanRechargeOfflinePendingCountLogic;
import cylavan.core.user.auth.url.task.CylaVanRepaymentPlanPendingCountLogic;
import cylavan.core.user.auth.url.task.CylaVanWithdrawAuditPendingCountLogic;
import cylavan.core.user.auth.url.task.CylaVanWithdrawTransferringCountLogic;

import org.springframework.stereotype.Service;

/**
 * Extends LogicCacheAbstract, so getCacheKey gives the key for each built menu and rebuildCache
 * builds the menu for that param.
 */
@Service("iCylaVanUrlDataLogic")
public class CylaVanUrlDataLogic extends LogicCacheAbstract<EntityAbstract> implements ICylaVanUrlDataLogic {
    /**
     * URL 中的日期占位参数
     */
    public static final String PARAM_MONTH_BEGIN_YYYYMMDD = "PARAM_MONTH_BEGIN_YYYYMMDD";
    public static final String PARAM_MONTH_END_YYYYMMDD = "PARAM_MONTH_END_YYYYMMDD";
    public static final String PARAM_MONTH_BEGIN = "PARAM_MONTH_BEGIN";
    public static final String PARAM_MONTH_END = "PARAM_MONTH_END";
    public static final String PARAM_DAY_BEGIN = "PARAM_DAY_BEGIN";
    public static final String PARAM_DAY_END = "PARAM_DAY_END";

    /**
     * Maps each category title to its rows; each row is a list of title, URL and optionally a
     * pending-count logic class. Because it is keyed by title, rebuildCache reaches the rows
     * through _level1Titles.
     */
    private static Map<String, List<List<Object>>> _urlData;
    /**
     * Category keys, index-aligned with _level1Titles; both lists keep table order.
     */
    private static List<String> _level1Keys;
    private static List<String> _level1Titles;
    static {
        // Each top-level entry is {key, title, rows}, and each row is {title, URL} or {title, URL,
        // pending-count logic class}. Placeholder constants are joined into the URLs as literal
        // text and are not replaced anywhere in this class.
        Object[][] raw = {
            {
                "Finance", "财务管理",
                new Object[][] {
                    {"提现审核", "/admin/finance/withdraw_list_audit.htm?index=1", CylaVanWithdrawAuditPendingCountLogic.class },
                    {"转账确认", "/admin/finance/withdraw_list_confirm.htm?index=1", CylaVanWithdrawTransferringCountLogic.class },
                    {"已转账", "/admin/finance/withdraw_list_success.htm?index=1" },
                    {"所有提现", "/admin/finance/withdraw_list.htm?index=1" },
                    {"后台线下充值", "/admin/finance/recharge_online_sys.htm" },
                    {"线下充值", "/admin/finance/recharge_offline_audit.htm?index=1", CylaVanRechargeOfflinePendingCountLogic.class },
                    {"在线充值", "/admin/finance/recharge_online_list.htm?index=1" },
                    {"待还款", "/admin/finance/repay_pending.htm?index=1", CylaVanRepaymentPlanPendingCountLogic.class },
                    {"已还款", "/admin/finance/repaid.htm?index=1" },
                    {"逾期", "/admin/finance/repay_overdue.htm?index=1" },
                    {"充值列表", "/admin/finance/recharge_list.htm?index=1" },
                    {"系统收支", "/admin/finance/system_income_outcome.htm?index=1" },
                    {"用户流水", "/admin/finance/user_tally.htm?index=1" },
                    {"用户财务", "/admin/finance/user_finance.htm?index=1" }
                }
            },
            {
                "Borrow", "借贷管理",
                new Object[][] {
                    {"贷前审核", "/admin/borrowing/borrows_pre_auth1.htm?index=1", CylaVanBorrowPreAuth1PendingCountLogic.class }, 
                    {"担保公司审核", "/admin/borrowing/borrows_pre_auth2.htm?index=1", CylaVanBorrowPreAuth2PendingCountLogic.class }, 
                    {"招标前审核", "/admin/borrowing/borrows_pre_auth3.htm?index=1", CylaVanBorrowPreAuth3PendingCountLogic.class },
                    {"担保公司账户", "/admin/borrowing/bondcom.htm" }, 
                    {"借款人材料", "/admin/borrowing/borrower_images.htm" }, 
                    {"发布借款", "/admin/borrowing/make_borrow_1.htm" }, 
                    {"添加借款人", "/admin/borrowing/add_borrower.htm" }, 
                    {"借款人列表", "/admin/borrowing/borrowers.htm?index=1" }, 
                    {"债权转让", "/admin/borrowing/all_transfers.htm?index=1" }, 
                    {"体验标账户", "/admin/borrowing/ti_account.htm" }, 
                    {"借款查询", "/admin/borrowing/all_borrows.htm?index=1" }, 
                    {"投标查询", "/admin/borrowing/all_bids.htm?index=1" }, 
                    {"投标排名", "/admin/borrowing/bid_rank.htm?index=1&pbdate=" + PARAM_MONTH_BEGIN_YYYYMMDD + "&pedate=" + PARAM_MONTH_END_YYYYMMDD }, 
                }
            },
            {
                "User", "用户管理",
                new Object[][] {
                    {"查找用户", "/admin/user/find.htm?index=1" }, 
                    { "更换手机", "/admin/user/phone_switch_apply_audit.htm?index=1", CylaVanPhoneBindPendingCountLogic.class},
                    { "实名认证", "/admin/user/identity_apply_audit.htm?index=1", CylaVanIdentityAuthPendingCountLogic.class},
                    {"重置密码", "/admin/user/reset_password.htm" }, 
                    {"特殊姓名", "/admin/user/set_special_real_name.htm" }, 
                    {"红包权限", "/admin/user/can_make_hongbao.htm" }, 
                    {"借贷黑名单", "/admin/user/black_admin.htm" }, 
                    {"赠送VIP", "/admin/user/vip_gift.htm" }, 
                    {"用户条件", "/admin/user/user_filter.htm?index=1" }, 
                    {"VIP生日", "/admin/user/user_birthday.htm?index=1&bm=" + PARAM_MONTH_BEGIN + "&em=" + PARAM_MONTH_END + "&bd=" + PARAM_DAY_BEGIN + "&ed=" + PARAM_DAY_END }, 
                }
            },
            {
                "Market", "市场管理",
                new Object[][] {
                    {"客服数据", "/admin/market/services.htm?pbdate=" + PARAM_MONTH_BEGIN_YYYYMMDD + "&pedate=" + PARAM_MONTH_END_YYYYMMDD }, 
                    {"管理客服", "/admin/market/admin_service.htm" }, 
                    {"更换客服", "/admin/market/switch_service_batch.htm" }, 
                    {"banner管理", "/admin/market/banner_admin.htm?t=1" }, 
                    { "社区版块管理", "/admin/market/plate_admin.htm" }, 
                    { "社区版主管理", "/admin/market/moderators_admin.htm" }, 
                    { "社区黑名单", "/admin/market/black_admin.htm" }, 
                    { "社区标签", "/admin/market/label_admin.htm" }, 
                    { "活动", "/admin/market/activities.htm" }, 
                    { "短信群发", "/admin/market/sms_bat.htm" }, 
                    { "活动数据", "/admin/market/activity_data.htm?index=1" }, 
                    { "体验金明细", "/admin/market/activity_experience_fund_detail.htm?index=1" }, 
                    { "红包", "/admin/market/hongbaos.htm?index=1" }, 
                    { "VIP活动页面", "/admin/market/modify_vip_rule_url.htm?index=1" }, 
                }
            },
            {
                "System", "系统设置",
                new Object[][] {
                    {"分配权限", "/admin/sys/auth.htm" }, 
                    {"系统选项", "/admin/sys/option.htm" }, 
                    {"系统日志", "/admin/sys/log.htm?index=1" }, 
                    {"线下充值账户", "/admin/sys/bank_sys.htm" }, 
                }
            },
            {
                "Develop", "开发相关",
                new Object[][] {
                    {"缓存", "/admin/dev/cache.htm" }, 
                    {"模板列表", "/admin/dev/filter_template.htm?index=1" }, 
                    {"编辑模板", "/admin/dev/edit_filter_template.htm" }, 
                    {"批量静态化", "/admin/dev/static_site_batch.htm" }, 
                }
            },
        };
        
        _urlData = new HashMap<String, List<List<Object>>>();
        _level1Keys = new ArrayList<>();
        _level1Titles = new ArrayList<>();
        for (Object[] level1Data: raw) {
            String level1Key = level1Data[0].toString();
            String level1Title = level1Data[1].toString();
            Object[][] level2DataRaw = (Object[][]) level1Data[2];
            List<List<Object>> level2Data = new ArrayList<List<Object>>();
            // The row list goes into the map before it is filled; the rows added below still show
            // through the map because the same list object is stored.
            _urlData.put(level1Title, level2Data);
            _level1Titles.add(level1Title);
            _level1Keys.add(level1Key);
            for (Object[] level2Row: level2DataRaw) {
                // Only the first two cells are copied here, and the optional third is appended
                // below, so rows without it stay at size two, which rebuildCache tests with size()
                // > 2.
                List<Object> items = ArrayUtil.toList(level2Row[0], level2Row[1]);
                level2Data.add(items);
                if (level2Row.length > 2) {
                    items.add(level2Row[2]); // 添加扩展参数，比如 pendingtaskCountLogicClass
                }
            }
        }
    }

    /**
     * One entry per param, e.g. "CylaVanUrlData.42". The prefix keeps these keys apart from the
     * URL-auth keys built from LunaUserUrlAuth.
     */
    @Override
    public <P> String getCacheKey(P param) {
        return new StringBuilder()
                .append(CylaVanUrlData.class.getSimpleName())
                .append(".").append(param)
                .toString();
    }

    @Override
    public <C, P> C rebuildCache(P param) {
        CylaVanUrlData urlData = new CylaVanUrlData();
        
        // 取URL权限
        ICylaVanUserUrlAuthLogic urlAuthLogic  = this.getService(ICylaVanUserUrlAuthLogic.class);
        // The same param is passed on, and CylaVanUserUrlAuthLogic.rebuildCache casts it to Long
        // as a user id, so param must be a user id for that rebuild to work.
        LunaUserUrlAuth userUrlAuth = urlAuthLogic.getValueFromCache(param);

        // Iterates by index over the parallel lists so the menu follows table order rather than
        // the HashMap's order.
        for (int i = 0; i < _level1Titles.size(); i++) {
            String lv1title = _level1Titles.get(i);
            String lv1key = _level1Keys.get(i);
            // Stays null until the first authorized row of this category; a category with no
            // authorized row gets neither a level-1 block nor a level-2 list.
            CylaVanUrlBlock urlBlockLevel1 = null;
            List<List<Object>> lv2Data = _urlData.get(lv1title);
            for (List<Object> lv2: lv2Data) {
                String title = lv2.get(0).toString();
                String url = lv2.get(1).toString();
                boolean isUrlHasYearMonthDay = false;
                boolean isUrlHasMonth = false;
                boolean isUrlHasDay = false;
                // All three flags are computed for every row but stored only on blocks for
                // authorized rows.
                if (url.contains(PARAM_MONTH_BEGIN_YYYYMMDD) || url.contains(PARAM_MONTH_END_YYYYMMDD)) {
                    isUrlHasYearMonthDay = true;
                }
                // PARAM_MONTH_BEGIN is a prefix of PARAM_MONTH_BEGIN_YYYYMMDD, so a URL with only
                // the YYYYMMDD placeholders, such as the bid-rank link, sets this flag as well.
                if (url.contains(PARAM_MONTH_BEGIN) || url.contains(PARAM_MONTH_END)) {
                    isUrlHasMonth = true;
                }
                if (url.contains(PARAM_DAY_BEGIN) || url.contains(PARAM_DAY_END)) {
                    isUrlHasDay = true;
                }
                if (hasAuth(url, userUrlAuth)) {
                    if (urlBlockLevel1 == null) {
                        // 一级标题取第一个有权限的二级URL
                        urlBlockLevel1 = new CylaVanUrlBlock(lv1key, lv1title, url);
                        urlBlockLevel1.setUrlHasYearMonthDay(isUrlHasYearMonthDay);
                        urlBlockLevel1.setUrlHasMonth(isUrlHasMonth);
                        urlBlockLevel1.setUrlHasDay(isUrlHasDay);
                        urlData.getLevel1().add(urlBlockLevel1);
                        // The level-2 list is created together with the level-1 block, so the
                        // get(lv1title) below finds a list for every authorized row.
                        urlData.getLevel2().put(lv1title, new ArrayList<CylaVanUrlBlock>());
                    }
                    // Level-2 blocks carry the category key, not a key of their own, so all links
                    // in one category share lv1key.
                    CylaVanUrlBlock urlBlockLevel2 = new CylaVanUrlBlock(lv1key, title, url);
                    urlBlockLevel2.setUrlHasYearMonthDay(isUrlHasYearMonthDay);
                    urlBlockLevel2.setUrlHasMonth(isUrlHasMonth);
                    urlBlockLevel2.setUrlHasDay(isUrlHasDay);
                    if (lv2.size() > 2) {
                        // A raw Class cast, because the static table stores the third cell as
                        // Object.
                        urlBlockLevel2.setPendingtaskCountLogicClass((Class) lv2.get(2));
                    }
                    urlData.getLevel2().get(lv1title).add(urlBlockLevel2);
                }
            }
        }
        // Unchecked cast: callers must expect CylaVanUrlData.
        return (C) urlData;
    }
    
    private boolean hasAuth(String url, LunaUserUrlAuth userUrlAuth) {
        String urlBase = getUrlBase(url);
        if (userUrlAuth.getUrlAuth().containsKey(urlBase)) {
            return userUrlAuth.getUrlAuth().get(urlBase);
        }
        // 接着在上级URL中的 ../* 是否有权限
        // 比如： /admin/finance/withdraw_list_audit.htm 中的父URL 为 /admin/finance/* 
        String urlParentAsterisk = getUrlParentAsterisk(urlBase);
        if (userUrlAuth.getUrlAuth().containsKey(urlParentAsterisk)) {
            return userUrlAuth.getUrlAuth().get(urlParentAsterisk);
        }
        return false;
    }

    private String getUrlParentAsterisk(String url) {
        int index = url.lastIndexOf('/');
        if (index >= 0) {
            return new StringBuilder()
                .append(url.substring(0, index))
                .append("/*")
                .toString();
        }
        return "";
    }

    /**
     * 取 URL 中 "?" 之前的部分
     */
    private String getUrlBase(String url) {
        // A URL without "?" comes back unchanged, while /admin/finance/repaid.htm?index=1 gives
        // /admin/finance/repaid.htm, so query strings never take part in permission lookups.
        String urlBase = url;
        int index = url.indexOf('?');
        if (index >= 0) {
            urlBase = url.substring(0, index);
        }
        return urlBase;
    }

}
