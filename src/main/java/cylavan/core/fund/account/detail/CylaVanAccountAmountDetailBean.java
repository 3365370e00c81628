/*
 * Prototype-scoped web bean that serves the logged-in user's amount history, one paged list per
 * account amount type. Each public getter builds its page on first use and keeps it in a field, so
 * later calls on the same bean instance reuse that page. All four build their page in
 * getAccountAmountDetails, which filters by user and type, sorts newest first and loads the page
 * through the logic service's cache.
 */
package cylavan.core.fund.account.detail;

import luna.data.condition.page.LunaPage;

import cylavan.core.fund.account.AccountAmountType;
import cylavan.core.user.WebBeanUserSupportCylaVanDefault;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Scope("prototype")
@Controller("cylaVanAccountAmountDetailBean")
public class CylaVanAccountAmountDetailBean
        extends
        WebBeanUserSupportCylaVanDefault<CylaVanAccountAmountDetail, ICylaVanAccountAmountDetailLogic, CylaVanAccountAmountDetailCondition> {

    /**
     * Each cached page stays null until its getter first runs; a new instance of this prototype
     * bean starts with all four empty.
     */
    private LunaPage<CylaVanAccountAmountDetail> _userCommonAmountDetails;

    private LunaPage<CylaVanAccountAmountDetail> _userReceiptAmountDetails;

    private LunaPage<CylaVanAccountAmountDetail> _userRechargeAmountDetails;

    private LunaPage<CylaVanAccountAmountDetail> _userExperienceAmountDetails;

    public LunaPage<CylaVanAccountAmountDetail> getUserExperienceAmountDetails() {
        if (_userExperienceAmountDetails == null) {
            // Loads with the current login user's id, so getLoginUser must return a user when this
            // runs.
            _userExperienceAmountDetails = getAccountAmountDetails(getLoginUser().getId(), AccountAmountType.EXPERIENCE);
        }
        return _userExperienceAmountDetails;
    }

    public LunaPage<CylaVanAccountAmountDetail> getUserCommonAmountDetails() {
        if (_userCommonAmountDetails == null) {
            _userCommonAmountDetails = getAccountAmountDetails(getLoginUser().getId(), AccountAmountType.COMMON);
        }
        return _userCommonAmountDetails;
    }

    public LunaPage<CylaVanAccountAmountDetail> getUserReceiptAmountDetails() {
        if (_userReceiptAmountDetails == null) {
            _userReceiptAmountDetails = getAccountAmountDetails(getLoginUser().getId(), AccountAmountType.RECEIPT);
        }
        return _userReceiptAmountDetails;
    }

    public LunaPage<CylaVanAccountAmountDetail> getUserRechargeAmountDetails() {
        if (_userRechargeAmountDetails == null) {
            _userRechargeAmountDetails = getAccountAmountDetails(getLoginUser().getId(), AccountAmountType.RECHARGE);
        }
        return _userRechargeAmountDetails;
    }

    private LunaPage<CylaVanAccountAmountDetail> getAccountAmountDetails(Long userId,
            AccountAmountType accountAmountType) {
        // The fresh condition goes through getPagingCondition before the user, type and ordering
        // filters are added to it.
        CylaVanAccountAmountDetailCondition cd = getPagingCondition(new CylaVanAccountAmountDetailCondition());
        cd.eqUserId(userId);
        cd.eqAccountAmountType(accountAmountType);
        // Orders by creation date, newest first, so the first page shows the most recent lines.
        cd.orderByDescCreatedDate();
        // The page is fetched through getPageFromCache, so it can come from cached results instead
        // of a new query.
        return getLogicService().getPageFromCache(cd);

    }
}
