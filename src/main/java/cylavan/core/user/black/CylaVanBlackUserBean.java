/*
 * Prototype-scoped web controller for the blacklist admin page: it lists blacklisted users a page
 * at a time and adds or removes users on request. Listing loads a page of entities from the
 * logic's cache, then fills each entry's wrapper with the user's company, details and outstanding
 * repayment plans, so the wrapper can compute its totals. Add and remove both look the user up by
 * name, require the R_ADMIN_BLACK permission, delegate to the logic service and always end with a
 * redirect.
 */
package cylavan.core.user.black;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import luna.data.condition.page.LunaPage;
import luna.util.ArrayUtil;

import cylavan.core.borrowing.plan.repayment.ICylaVanRepaymentPlanLogic;
import cylavan.core.borrowing.plan.repayment.CylaVanRepaymentPlan;
import cylavan.core.borrowing.plan.repayment.CylaVanRepaymentPlanCondition;
import cylavan.core.user.ICylaVanUserLogic;
import cylavan.core.user.CylaVanUser;
import cylavan.core.user.WebBeanUserSupportCylaVanDefault;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Controller("cylaVanBlackUserBean")
@Scope("prototype")
public class CylaVanBlackUserBean extends WebBeanUserSupportCylaVanDefault<CylaVanBlackUser, ICylaVanBlackUserLogic, CylaVanBlackUserCondition> {


    public static final String NOTIFY_ADD_BLACK_OK = "addBlackOK";
    public static final String NOTIFY_REMOVE_BLACK_OK = "removeBlackOK";
    /**
     * Holds the page for one request; it is filled on the first call to getBlackUserData and
     * reused afterwards.
     */
    private LunaPage<CylaVanBlackUser> _blackUserData;

    @Override
    public CylaVanUser getLoginUser() {
        return super.getLoginUser();
    }

    public LunaPage<CylaVanBlackUser> getBlackUserData() {
        if (_blackUserData == null) {
            // Paging parameters come from the request; with no filter set, the query returns every
            // blacklisted user, oldest first.
            CylaVanBlackUserCondition cd = super.getPagingCondition(new CylaVanBlackUserCondition());
            cd.queryAllDataWhenNoCondtion();
            cd.orderByAscCreatedDate();
            _blackUserData = getLogicService().getPageFromCache(cd);
            fillUserInfo(_blackUserData);
        }
        return _blackUserData;
    }

    /**
     * Collects each entry's user object so company and details load in two batch calls, and
     * indexes wrappers by user id for plan assignment. An empty page skips all queries.
     */
    private void fillUserInfo(LunaPage<CylaVanBlackUser> blackUserData) {
        if (blackUserData.getTotalCount() > 0) {
            List<CylaVanUser> users = new ArrayList<>();
            Map<Long, CylaVanBlackUserWrapper> wrapperMap = new HashMap<>();
            CylaVanBlackUserWrapper buWrapper;
            for (CylaVanBlackUser bu : blackUserData.getItems()) {
                // Relies on the entity constructor having attached a CylaVanBlackUserWrapper.
                buWrapper = (CylaVanBlackUserWrapper) bu.getEntityWrapper();
                users.add((CylaVanUser) buWrapper.getUser());
                wrapperMap.put(bu.getUserId(), buWrapper);
            }
            ICylaVanUserLogic userLogic = getLogicService(ICylaVanUserLogic.class);
            userLogic.fillUserCompany(users);
            userLogic.fillUserDetail(users);
            // Must run after the map is built, because plans are routed to wrappers through it.
            fillUndonePlans(wrapperMap);
        } else {
            return;
        }
    }

    private void fillUndonePlans(Map<Long, CylaVanBlackUserWrapper> wrapperMap) {
        CylaVanRepaymentPlanCondition cd = new CylaVanRepaymentPlanCondition();
        // One query fetches the not-done plans of every user on the page, ordered by expiry date,
        // so each wrapper's list keeps that order.
        cd.inUserId(ArrayUtil.toList(wrapperMap.keySet()));
        cd.queryNotDonePlans();
        cd.orderByAscExpireDate();
        ICylaVanRepaymentPlanLogic repaymentPlanLogic = getLogicService(ICylaVanRepaymentPlanLogic.class);
        List<CylaVanRepaymentPlan> plans = repaymentPlanLogic.getItemsFromCache(cd);
        CylaVanBlackUserWrapper wrapper;
        for (CylaVanRepaymentPlan p : plans) {
            wrapper = wrapperMap.get(p.getUserId());
            // The query filter limits plans to the map's user ids, so the lookup returns that
            // user's wrapper.
            wrapper.getUndonePlans().add(p);
        }
    }

    public String addBlack() {
        // An unknown name leads straight to the redirect, with no change and no notice.
        CylaVanUser blackUser = getUserByName();
        if (blackUser == null) {
            return redirect();
        }
        // Without the permission nothing is written and no notice is set, but the response is
        // still the redirect.
        if (checkAuth("R_ADMIN_BLACK")) {
            getLogicService().addBlackTX(blackUser, getLoginUser().getCylaVanUserId(), getCurrentTime());
            setNotify(NOTIFY_ADD_BLACK_OK);
        }
        return redirect();
    }

    /**
     * Mirrors addBlack, with the same lookup, permission and redirect rules.
     */
    public String removeBlack() {
        CylaVanUser blackUser = getUserByName();
        if (blackUser == null) {
            return redirect();
        }
        if (checkAuth("R_ADMIN_BLACK")) {
            getLogicService().removeBlackTX(blackUser, getLoginUser().getCylaVanUserId(), getCurrentTime());
            setNotify(NOTIFY_REMOVE_BLACK_OK);
        }
        return redirect();
    }
}
