/*
 * Builds the paged withdrawal lists: the login member's own list and four admin lists (all,
 * awaiting audit, awaiting confirmation, transferred). The admin lists share
 * getSysWithdrawsCondition, which adds paging, amount and cost sums, name filters from URL
 * parameters and an optional state filter. Each getter then adds its own ordering, plus a
 * transfer-date range for the transferred list, and fetches through getPageFromCache. Each page is
 * stored in a field on first access, so later calls on this prototype-scoped bean reuse it.
 */
package cylavan.core.fund.withdraw;

import luna.data.condition.page.LunaPage;

import cylavan.core.user.WebBeanUserSupportCylaVanDefaultNoEntity;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * 提现申请列表JavaBean.
 */
@Scope("prototype")
@Controller("cylaVanWithdrawListBean")
public class CylaVanWithdrawListBean extends WebBeanUserSupportCylaVanDefaultNoEntity {

    private LunaPage<CylaVanWithdraw> _userWithdraws;

    private LunaPage<CylaVanWithdraw> _sysWithdrawsAll;

    private LunaPage<CylaVanWithdraw> _sysWithdraws4Audit;

    private LunaPage<CylaVanWithdraw> _sysWithdraws4Confirm;

    private LunaPage<CylaVanWithdraw> _sysWithdrawsSuccess;

    /**
     * 个人提现申请.
     */
    public LunaPage<CylaVanWithdraw> getUserWithdraws() {
        if (_userWithdraws == null) {
            // The member's list is limited to the login user's ID and is not given the sums or
            // name filters that the admin lists get.
            CylaVanWithdrawCondition cd = getPagingCondition(new CylaVanWithdrawCondition());
            cd.eqUserId(getLoginUser().getId());
            cd.orderByDescCreatedDate();
            ICylaVanWithdrawLogic withdrawLogic = getLogicService(ICylaVanWithdrawLogic.class);
            _userWithdraws = withdrawLogic.getPageFromCache(cd);
        }
        return _userWithdraws;
    }

    /**
     * 所有提现申请.
     */
    public LunaPage<CylaVanWithdraw> getSysWithdrawsAll() {
        if (_sysWithdrawsAll == null) {
            // A null state adds no state filter, so this list covers every state.
            CylaVanWithdrawCondition cd = getSysWithdrawsCondition(null);
            cd.orderByDescCreatedDate();
            ICylaVanWithdrawLogic withdrawLogic = getLogicService(ICylaVanWithdrawLogic.class);
            _sysWithdrawsAll = withdrawLogic.getPageFromCache(cd);
        }
        return _sysWithdrawsAll;
    }

    /**
     * 待审核的.
     */
    public LunaPage<CylaVanWithdraw> getSysWithdraws4Audit() {
        if (_sysWithdraws4Audit == null) {
            CylaVanWithdrawCondition cd = getSysWithdrawsCondition(WithdrawState.AUDITING);
            // Oldest first, so the requests that have waited longest for audit come first.
            cd.orderByAscCreatedDate();
            ICylaVanWithdrawLogic withdrawLogic = getLogicService(ICylaVanWithdrawLogic.class);
            _sysWithdraws4Audit = withdrawLogic.getPageFromCache(cd);
        }
        return _sysWithdraws4Audit;
    }

    /**
     * 待确认的.
     */
    public LunaPage<CylaVanWithdraw> getSysWithdraws4Confirm() {
        if (_sysWithdraws4Confirm == null) {
            CylaVanWithdrawCondition cd = getSysWithdrawsCondition(WithdrawState.TRANSFERING);
            // TRANSFERING records are shown most recently audited first.
            cd.orderByDescAuditDate();
            ICylaVanWithdrawLogic withdrawLogic = getLogicService(ICylaVanWithdrawLogic.class);
            _sysWithdraws4Confirm = withdrawLogic.getPageFromCache(cd);
        }
        return _sysWithdraws4Confirm;
    }

    /**
     * 提现成功的.
     */
    public LunaPage<CylaVanWithdraw> getSysWithdrawsSuccess() {
        if (_sysWithdrawsSuccess == null) {
            CylaVanWithdrawCondition cd = getSysWithdrawsCondition(WithdrawState.TRANSFERED);

            // 转账时间范围.
            String btdate = getRequestEnv().getParam("btdate");
            String etdate = getRequestEnv().getParam("etdate");
            // The btdate and etdate request parameters bound the transfer date, and either one may
            // be missing or malformed and so be ignored.
            cd.betweenTransferedDate(btdate, etdate);

            cd.orderByDescTransferedDate();
            ICylaVanWithdrawLogic withdrawLogic = getLogicService(ICylaVanWithdrawLogic.class);
            _sysWithdrawsSuccess = withdrawLogic.getPageFromCache(cd);
        }
        return _sysWithdrawsSuccess;
    }

    private CylaVanWithdrawCondition getSysWithdrawsCondition(WithdrawState withdrawState) {
        CylaVanWithdrawCondition cd = getPagingCondition(new CylaVanWithdrawCondition());
        // Sum fields on amount and cost, added for every admin list.
        cd.addSumField("amount", 3);
        cd.addSumField("cost", 4);
        cd.queryAllDataWhenNoCondtion();
        // Real name and user name filters come from the URL parameters.
        cd.likeRealName(getUrlParamRname());
        cd.likeUserame(getUrlParamUname());
        // A null state leaves the state open, which only getSysWithdrawsAll uses.
        if (withdrawState != null) {
            cd.eqState(withdrawState);
        }
        return cd;
    }

}
